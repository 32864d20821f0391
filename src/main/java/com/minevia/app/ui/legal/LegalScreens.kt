package com.minevia.app.ui.legal
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
@Composable
fun PrivacyPolicyScreen(onBack: () -> Unit) { Text("PLACEHOLDER") }
@Composable
fun TermsAndConditionsScreen(onBack: () -> Unit) { Text("PLACEHOLDER") }
