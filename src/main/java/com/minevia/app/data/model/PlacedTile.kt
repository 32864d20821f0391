package com.minevia.app.data.model

/**
 * A tile already committed to the board, with the connector values it exposes.
 */
data class PlacedTile(
    val tile: DominoTile,
    /** Connector value exposed on the left side of this tile in the line. */
    val placedLeft: Int,
    /** Connector value exposed on the right side of this tile in the line. */
    val placedRight: Int,
    val isDouble: Boolean,
    val end: PlayEnd,
    val orderIndex: Int
)
