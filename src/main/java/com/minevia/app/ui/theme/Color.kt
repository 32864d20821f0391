/*
 * Declares fixed palette colors as ARGB values with full alpha (0xFF); Theme.kt maps several of
 * them into Material color roles.
 */
package com.minevia.app.ui.theme

import androidx.compose.ui.graphics.Color

val goldPrimary = Color(0xFFE5A93C)
val GoldDark = Color(0xFFB87A14)
val darkBackground = Color(0xFF101418)
val darkSurface = Color(0xFF1B2026)
val darkCard = Color(0xFF242B33)
val textWhite = Color(0xFFF7F7F7)
val textMuted = Color(0xFF9EA3A8)
val accentGold = Color(0xFFFFD700)
val NeonCyan = Color(0xFF00E5FF)
val NeonPink = Color(0xFFFF007F)
