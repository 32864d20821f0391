package com.minevia.app.ui.leaderboard
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
@Composable
fun LeaderboardScreen(currentUserId: String, onBack: () -> Unit) { Text("PLACEHOLDER") }
