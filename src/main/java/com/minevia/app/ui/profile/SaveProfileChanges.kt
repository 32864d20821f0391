/*
 * Makes one profile update call, then clears the saving flag. It then either reports a copied
 * profile and navigates back, or stores an error message.
 */
package com.minevia.app.ui.profile

import androidx.compose.runtime.MutableState
import com.minevia.app.data.model.UserProfile
import com.minevia.app.network.ApiClient

// Sends the edited profile to the server; on success passes the updated profile on and leaves the screen.
internal suspend fun saveProfileChanges(
    api: ApiClient,
    user: UserProfile,
    cleanName: String,
    onProfileUpdated: (UserProfile) -> Unit,
    onBack: () -> Unit,
    bioInput: MutableState<String>,
    selectedAvatar: MutableState<String>,
    isSaving: MutableState<Boolean>,
    saveErrorMessage: MutableState<String>,
) {
    val result = api.updateUserProfile(user.id, cleanName, bioInput.value.trim(), selectedAvatar.value)
    // isSaving is reset before either branch runs, so the flag clears on success and on failure
    // alike.
    isSaving.value = false
    // Success needs both a successful Result and a value of exactly true. A success that carries
    // false or null falls to the else branch, where exceptionOrNull is null, so the fixed fallback
    // message is shown.
    if (result.isSuccess && result.getOrNull() == true) {
        val bio = bioInput.value.trim()
        val avatar = selectedAvatar.value
        val updated = user.copy(username = cleanName, avatarUrl = avatar, bio = bio)
        onProfileUpdated(updated)
        onBack()
    } else {
        saveErrorMessage.value = result.exceptionOrNull()?.message ?: "Error al actualizar perfil"
    }
}
