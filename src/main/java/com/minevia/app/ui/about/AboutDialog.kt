package com.minevia.app.ui.about
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
@Composable
fun AboutDialog(onDismiss: () -> Unit, onNavigateToPrivacy: () -> Unit, onNavigateToTerms: () -> Unit) { Text("PLACEHOLDER") }
