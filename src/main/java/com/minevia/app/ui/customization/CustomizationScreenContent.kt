/*
 * Holds the white back-arrow icon as a composable lambda with a Spanish content description.
 * CustomizationScreen passes it straight into its back button's content slot.
 */
package com.minevia.app.ui.customization

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.minevia.app.ui.theme.textWhite

object CustomizationScreenContent {

    internal val backArrowIcon: @Composable () -> Unit = @Composable {
        Icon(
            Icons.Default.ArrowBack,
            contentDescription = "Atrás",
            tint = textWhite
        )
    }
}
