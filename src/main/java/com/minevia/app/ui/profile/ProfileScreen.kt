package com.minevia.app.ui.profile
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.minevia.app.data.model.UserProfile
import com.minevia.app.network.ApiClient
import kotlinx.coroutines.CoroutineScope
@Composable
fun ProfileScreen(userProfile: UserProfile, onBack: () -> Unit, onUpdateProfile: (UserProfile) -> Unit, onLogin: () -> Unit, onLogout: () -> Unit, onViewPrivacyPolicy: () -> Unit, onViewTerms: () -> Unit) { Text("PLACEHOLDER") }
fun onSaveProfileClick(scope: CoroutineScope, nameInput: MutableState<String>, saveErrorMessage: MutableState<String>, isSaving: MutableState<Boolean>, api: ApiClient, user: UserProfile, onProfileUpdated: (UserProfile) -> Unit, onBack: () -> Unit, bioInput: MutableState<String>, selectedAvatar: MutableState<String>) {}
