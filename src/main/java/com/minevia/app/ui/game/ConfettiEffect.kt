/*
 * Draws a looping shower of confetti over whatever area the modifier gives. Particle positions are
 * kept as fractions of the canvas width and height, randomized once and remembered, so any canvas
 * size works. A frame loop moves each particle by the elapsed time and sends any that fall past
 * the bottom back to the top. A counter bumped every frame is read by the Canvas, which makes the
 * drawing follow each update.
 */
package com.minevia.app.ui.game

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.withTransform
import kotlin.math.sin
import kotlin.random.Random

/**
 * Efecto de confeti/serpentinas que cae sobre la pantalla.
 * Dibujado con Canvas.
 */
@Composable
fun ConfettiEffect(modifier: Modifier = Modifier, count: Int = 110) {
    val colors = remember {
        listOf(
            Color(0xFFFFD700), Color(0xFFFFB703), Color(0xFFFF3366),
            Color(0xFF3A86FF), Color(0xFF06D6A0), Color(0xFF8338EC),
            Color(0xFFFFBE0B), Color(0xFFFFFFFF), Color(0xFF00F5D4)
        )
    }
    // Particles start above the visible area, with y between -0.75 and -0.05. For example,
    // nextFloat 0.5 gives y = -0.4, so pieces enter at staggered times instead of all at once.
    val particles = remember {
        List(count) {
            ConfettiParticle(
                x = Random.nextFloat(),
                y = Random.nextFloat() * -0.7f - 0.05f,
                vx = (Random.nextFloat() - 0.5f) * 0.35f,
                vy = 0.35f + Random.nextFloat() * 0.45f,
                rotation = Random.nextFloat() * 360f,
                rotationSpeed = (Random.nextFloat() - 0.5f) * 450f,
                sizeWidth = 8f + Random.nextFloat() * 12f,
                sizeHeight = 10f + Random.nextFloat() * 18f,
                color = colors.random(),
                isCircle = Random.nextFloat() < 0.3f,
                swaySpeed = 2f + Random.nextFloat() * 4f,
                swayPhase = Random.nextFloat() * 6.28f
            )
        }
    }
    val tick = remember { mutableFloatStateOf(0f) }

    LaunchedEffect(Unit) {
        var lastTime = System.nanoTime()
        while (true) {
            withFrameNanos { nanos ->
                val dt = ((nanos - lastTime) / 1_000_000_000f).coerceIn(0.001f, 0.05f)
                lastTime = nanos
                for (p in particles) {
                    p.y += p.vy * dt
                    // Sway comes from a sine of the current height, so each piece drifts side to
                    // side by up to 0.12 of the width per second as it falls.
                    p.x += (p.vx + sin(p.y * p.swaySpeed + p.swayPhase) * 0.12f) * dt
                    p.rotation += p.rotationSpeed * dt
                    // Only x, y and fall speed are re-rolled when a piece wraps. Drift, rotation,
                    // size, color and shape are kept.
                    if (p.y > 1.15f) {
                        p.y = -0.1f
                        p.x = Random.nextFloat()
                        p.vy = 0.35f + Random.nextFloat() * 0.45f
                    }
                }
                // The modulo keeps the counter bounded, and it changes every frame.
                tick.floatValue = (tick.floatValue + 1f) % 1000f
            }
        }
    }

    Canvas(modifier = modifier) {
        // Leer el tick hace que el Canvas se redibuje en cada frame
        if (tick.floatValue < 0f) return@Canvas
        val w = size.width
        val h = size.height
        for (p in particles) {
            val px = p.x * w
            val py = p.y * h
            // Only vertical culling is done, with a 20 px margin, so pieces that have drifted
            // sideways off screen are still drawn.
            if (py < -20f || py > h + 20f) continue
            withTransform({
                rotate(p.rotation, pivot = Offset(px, py))
            }) {
                if (p.isCircle) {
                    // Circles use only the width as their diameter, and the height is ignored.
                    drawCircle(
                        color = p.color,
                        radius = p.sizeWidth / 2f,
                        center = Offset(px, py)
                    )
                } else {
                    drawRect(
                        color = p.color,
                        topLeft = Offset(px - p.sizeWidth / 2f, py - p.sizeHeight / 2f),
                        size = Size(p.sizeWidth, p.sizeHeight)
                    )
                }
            }
        }
    }
}
