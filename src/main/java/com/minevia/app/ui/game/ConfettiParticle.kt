/*
 * Holds the state of one confetti piece: position, velocity and rotation can change, while size,
 * colour, shape and sway settings stay fixed.
 */
package com.minevia.app.ui.game

import androidx.compose.ui.graphics.Color

internal class ConfettiParticle(
    var x: Float,
    var y: Float,
    var vx: Float,
    var vy: Float,
    var rotation: Float, // current angle degrees
    var rotationSpeed: Float,
    val sizeWidth: Float,
    val sizeHeight: Float,
    val color: Color,
    val isCircle: Boolean,
    val swaySpeed: Float,
    val swayPhase: Float
)
