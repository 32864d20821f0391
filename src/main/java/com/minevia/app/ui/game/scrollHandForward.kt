/*
 * Animates the hand's scroll forward by 220 pixels, stopping at the maximum scroll value.
 */
package com.minevia.app.ui.game

import androidx.compose.foundation.ScrollState

suspend fun scrollHandForward(handScrollState: ScrollState) {
    handScrollState.animateScrollTo((handScrollState.value + 220).coerceAtMost(handScrollState.maxValue))
}
