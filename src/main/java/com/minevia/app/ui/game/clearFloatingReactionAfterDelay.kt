/*
 * Hides a floating reaction once it has shown for 1400 milliseconds.
 */
package com.minevia.app.ui.game

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

suspend fun clearFloatingReactionAfterDelay(floatingReaction: MutableState<String?>) {
    delay(1400)
    floatingReaction.value = null
}
