/*
 * Bundles the profile editor's state holders, API client and callbacks into an object that is
 * itself a no-argument function. Because of this, it can be passed wherever a () -> Unit click
 * callback is expected.
 */
package com.minevia.app.ui.profile

import androidx.compose.runtime.MutableState
import com.minevia.app.data.model.UserProfile
import com.minevia.app.network.ApiClient
import kotlinx.coroutines.CoroutineScope

// Click handler of the profile save button; the work itself is done in onSaveProfileClick.
class SaveProfileAction(
    val scope: CoroutineScope,
    val nameInput: MutableState<String>,
    val saveErrorMessage: MutableState<String>,
    val isSaving: MutableState<Boolean>,
    val api: ApiClient,
    val user: UserProfile,
    val onProfileUpdated: (UserProfile) -> Unit,
    val onBack: () -> Unit,
    val bioInput: MutableState<String>,
    val selectedAvatar: MutableState<String>,
) : () -> Unit {

    /**
     * Arguments are positional. nameInput, saveErrorMessage, bioInput and selectedAvatar share one
     * type, so reordering them would still compile but would send the wrong state to each
     * parameter.
     */
    override fun invoke() {
        onSaveProfileClick(
            scope,
            nameInput,
            saveErrorMessage,
            isSaving,
            api,
            user,
            onProfileUpdated,
            onBack,
            bioInput,
            selectedAvatar,
        )
    }
}
