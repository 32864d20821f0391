/*
 * Draws one domino tile on a Compose canvas. It fills a rounded background from the design's
 * colors, outlines it, draws a divider line with a two-layer center circle, then draws the pips of
 * each half. DominoTileCanvas splits the canvas into two equal halves, side by side when
 * horizontal and stacked otherwise. It hands each half's rectangle to drawDominoDots, which places
 * pips on a fixed grid relative to that rectangle.
 */
package com.minevia.app.ui.game

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp

import com.minevia.app.data.model.TileDesign

import kotlin.math.min

@Composable
fun DominoTileCanvas(
    leftDots: Int,
    rightDots: Int,
    isHorizontal: Boolean,
    design: TileDesign,
    width: Dp,
    height: Dp,
    modifier: Modifier = Modifier
) {
    Canvas(modifier.size(width, height)) {
        val w = size.width
        val h = size.height
        // The corner radius is 15% of the shorter side, so a 100×50 tile gets 7.5px corners in
        // either orientation.
        val cornerRadius = min(w, h) * 0.15f
        val corner = CornerRadius(cornerRadius, cornerRadius)
        val bgColor = Color(design.backgroundColorHex)
        // The fill is drawn first because later draws paint over earlier ones, which keeps the
        // outline stroke visible on top.
        drawRoundRect(bgColor, Offset.Zero, size, corner)
        drawRoundRect(
            color = Color(design.accentColorHex).copy(alpha = 0.75f),
            topLeft = Offset.Zero,
            size = size,
            cornerRadius = corner,
            style = Stroke(width = 2f)
        )
        val dotsColor = Color(design.dotsColorHex)
        val borderLine = Color(0xFFD4AF37)
        val gold = Color(0xFF8B6508)
        if (isHorizontal) {
            val midX = w / 2f
            drawLine(borderLine.copy(alpha = 0.85f), Offset(midX, h * 0.08f), Offset(midX, h * 0.92f), strokeWidth = 2f)
            drawCircle(borderLine, radius = min(w, h) * 0.08f, center = Offset(midX, h / 2f))
            drawCircle(gold, radius = min(w, h) * 0.04f, center = Offset(midX, h / 2f))
            // Horizontally, leftDots goes in the left half (x from 0 to midX) and rightDots in the
            // right half.
            drawDominoDots(leftDots, dotsColor, 0f, 0f, midX, h)
            drawDominoDots(rightDots, dotsColor, midX, 0f, midX, h)
        } else {
            val midY = h / 2f
            drawLine(borderLine.copy(alpha = 0.85f), Offset(w * 0.08f, midY), Offset(w * 0.92f, midY), strokeWidth = 2f)
            drawCircle(borderLine, radius = min(w, h) * 0.08f, center = Offset(w / 2f, midY))
            drawCircle(gold, radius = min(w, h) * 0.04f, center = Offset(w / 2f, midY))
            // Vertically, leftDots takes the top half and rightDots the bottom half.
            drawDominoDots(leftDots, dotsColor, 0f, 0f, w, midY)
            drawDominoDots(rightDots, dotsColor, 0f, midY, w, midY)
        }
    }
}

private fun DrawScope.drawDominoDots(
    dots: Int,
    color: Color,
    rectX: Float,
    rectY: Float,
    rectW: Float,
    rectH: Float
) {
    // A count of zero or below draws nothing, and counts above 6 match no branch of the when, so
    // they draw nothing either.
    if (dots <= 0) return
    // The radius is 9.5% of the half's shorter side, so a 50×50 half gets 4.75px pips.
    val r = min(rectW, rectH) * 0.095f
    val cx = rectX + rectW / 2f
    val cy = rectY + rectH / 2f
    // Pips sit at 28%, 50% and 72% along each axis of the half; for a 50-wide half at x 0 that
    // gives columns at 14, 25 and 36.
    val lx = rectX + rectW * 0.28f
    val rx = rectX + rectW * 0.72f
    val ty = rectY + rectH * 0.28f
    val by = rectY + rectH * 0.72f
    when (dots) {
        1 -> drawCircle(color, r, Offset(cx, cy))
        2 -> {
            drawCircle(color, r, Offset(lx, ty))
            drawCircle(color, r, Offset(rx, by))
        }
        3 -> {
            drawCircle(color, r, Offset(lx, ty))
            drawCircle(color, r, Offset(cx, cy))
            drawCircle(color, r, Offset(rx, by))
        }
        4 -> {
            drawCircle(color, r, Offset(lx, ty))
            drawCircle(color, r, Offset(rx, ty))
            drawCircle(color, r, Offset(lx, by))
            drawCircle(color, r, Offset(rx, by))
        }
        5 -> {
            drawCircle(color, r, Offset(lx, ty))
            drawCircle(color, r, Offset(rx, ty))
            drawCircle(color, r, Offset(cx, cy))
            drawCircle(color, r, Offset(lx, by))
            drawCircle(color, r, Offset(rx, by))
        }
        6 -> {
            drawCircle(color, r, Offset(lx, ty))
            // Only the count of six uses the side positions of the middle row, which gives two
            // columns of three.
            drawCircle(color, r, Offset(lx, cy))
            drawCircle(color, r, Offset(lx, by))
            drawCircle(color, r, Offset(rx, ty))
            drawCircle(color, r, Offset(rx, cy))
            drawCircle(color, r, Offset(rx, by))
        }
    }
}
