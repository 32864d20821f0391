/*
 * Jumps the hand's scroll position against a drag delta without animation, clamped to the scroll
 * range.
 */
package com.minevia.app.ui.game

import androidx.compose.foundation.ScrollState

suspend fun scrollHandByDelta(
    handScrollState: ScrollState,
    delta: Float
) {
    val target = (handScrollState.value - delta.toInt()).coerceIn(0, handScrollState.maxValue)
    handScrollState.scrollTo(target)
}
