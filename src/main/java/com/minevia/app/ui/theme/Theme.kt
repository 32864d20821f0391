/*
 * Wraps content in MaterialTheme with one fixed dark scheme built from the Color.kt palette,
 * whatever the system setting.
 */
package com.minevia.app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable

/**
 * Roles not named here keep the darkColorScheme defaults.
 */
private val DarkColorScheme = darkColorScheme(
    primary = goldPrimary,
    onPrimary = darkBackground,
    primaryContainer = GoldDark,
    background = darkBackground,
    onBackground = textWhite,
    surface = darkSurface,
    onSurface = textWhite,
)

@Composable
fun MineViaTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = DarkColorScheme, content = content)
}
