package com.minevia.app.ui.auth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.minevia.app.data.model.UserProfile
import com.minevia.app.network.ApiClient
@Composable
fun AuthDialog(apiClient: ApiClient, currentGuestId: String?, currentGuestName: String?, onDismiss: () -> Unit, onLoginSuccess: (UserProfile) -> Unit) { Text("PLACEHOLDER") }
