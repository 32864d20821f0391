/*
 * Wraps a Material3 Button whose click runs three steps in a fixed order, with the label supplied
 * by the caller as a RowScope slot.
 */
package com.minevia.app.ui.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

// Confirm button of the logout dialog: closes the dialog, logs out and leaves the screen.
@Composable
fun LogoutButtonContent(
    onLogout: () -> Unit,
    onBack: () -> Unit,
    showLogoutConfirmDialog: MutableState<Boolean>,
    content: @Composable RowScope.() -> Unit,
) {
    // The dialog flag is cleared before onLogout and onBack run, so the dialog is already marked
    // hidden by the time the screen is left.
    Button(
        onClick = {
            showLogoutConfirmDialog.value = false
            onLogout()
            onBack()
        },
        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFFF5252)),
        content = content,
    )
}
