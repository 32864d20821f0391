/*
 * Animates the hand's scroll back by 220 pixels, stopping at zero.
 */
package com.minevia.app.ui.game

import androidx.compose.foundation.ScrollState

suspend fun scrollHandBackward(handScrollState: ScrollState) {
    handScrollState.animateScrollTo((handScrollState.value - 220).coerceAtLeast(0))
}
