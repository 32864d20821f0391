package com.minevia.app.ui.game

import com.minevia.app.data.model.PlacedTile

/**
 * Position and size of one tile, in dp, as laid out for drawing.
 */
data class RenderedTileNode(
    val tile: PlacedTile,
    val xDp: Float,
    val yDp: Float,
    val isHorizontal: Boolean,
    val widthDp: Float,
    val heightDp: Float,
    /** Value drawn on the left / first half */
    val leftValue: Int,
    /** Value drawn on the right / second half */
    val rightValue: Int
)
