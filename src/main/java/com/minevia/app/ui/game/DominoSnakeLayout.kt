/*
 * Turns an ordered chain of placed domino tiles into positioned, sized rectangles in dp that wind
 * back and forth down the board, plus two open-end markers and the board bounds. A single pass
 * walks the tiles with a cursor and a direction state. Rows run right, then one turn tile drops
 * down, rows run left, another turn tile drops down, and the cycle repeats. A second pass shifts
 * every node so the bounding box of the whole chain is centred on the origin. The end markers and
 * bounds are then computed from those shifted nodes.
 */
package com.minevia.app.ui.game

import androidx.compose.ui.geometry.Offset
import com.minevia.app.data.model.PlacedTile

/**
 * Single-responsibility engine that converts a flat list of [PlacedTile]s from the game
 * engine into a correctly-proportioned, serpentine snake-layout list of [RenderedTileNode]s.
 *
 * Wraps the snake every [maxRowTiles] horizontal tiles.
 * Doubles are centered across the main lane axis.
 */
class DominoSnakeLayout(
    val maxRowTiles: Int = 4,
    val tileLengthDp: Float = 52f, // Longer dimension
    val tileBreadthDp: Float = 26f // Shorter width/breadth
) {
    /**
     * Gap between neighbouring tiles in dp; the turn branches also add it to vertical drops and
     * horizontal steps, so rows and turn tiles stay 2.5dp apart.
     */
    private val spacingDp = 2.5f

    /**
     * Cursor and direction are locals, so each call is independent and the instance keeps no state
     * between calls; nodes are produced in input order, so the returned list index matches
     * placedTiles.
     */
    fun layout(
        placedTiles: List<PlacedTile>
    ): Pair<List<RenderedTileNode>, BoardEndpoints> {
        // An empty chain has no bounds to measure (minOf would throw on an empty list), so the
        // call returns no nodes, both markers at the origin and null end values.
        if (placedTiles.isEmpty()) {
            return Pair(
                emptyList(),
                BoardEndpoints(
                    leftEnd = Offset.Zero,
                    rightEnd = Offset.Zero,
                    leftEndValue = null,
                    rightEndValue = null
                )
            )
        }

        val rendered = mutableListOf<RenderedTileNode>()
        // The cursor marks where the next tile's leading edge goes: its left edge when running
        // right, one gap past its right edge when running left; cursorY is the top of the current
        // lane.
        var dir = SnakeTrackDir.RIGHT
        var cursorX = 0f
        var cursorY = 0f
        // Counts tiles placed in the current row; turn tiles are never counted, and the count
        // resets to 0 whenever a turn is scheduled.
        var tilesInMainRow = 0
        // Records which state the most recent tile was placed in, which decides where the
        // right-end marker goes.
        var lastMainLaneDir = SnakeTrackDir.RIGHT

        // 1. Lay out tiles along spatial grid pixel coordinates
        placedTiles.forEachIndexed { index, tile ->
            val isDouble = tile.isDouble
            when (dir) {
                // Running right: doubles stand upright (breadth wide, length tall) and are raised
                // by (length - breadth)/2 so they straddle the lane, which is 13dp with the
                // defaults; other tiles lie flat at the lane top.
                SnakeTrackDir.RIGHT -> {
                    lastMainLaneDir = SnakeTrackDir.RIGHT
                    val startVal = tile.placedLeft
                    val endVal = tile.placedRight
                    if (isDouble) {
                        val wDp = tileBreadthDp
                        val hDp = tileLengthDp
                        rendered.add(
                            RenderedTileNode(
                                tile = tile,
                                xDp = cursorX,
                                yDp = cursorY - (hDp - wDp) / 2f,
                                isHorizontal = false,
                                widthDp = wDp,
                                heightDp = hDp,
                                leftValue = startVal,
                                rightValue = endVal
                            )
                        )
                        // Advances past the tile plus one gap; for example, four flat default
                        // tiles start at x 0, 54.5, 109 and 163.5, leaving cursorX at 218.
                        cursorX += wDp + spacingDp
                    } else {
                        val wDp = tileLengthDp
                        val hDp = tileBreadthDp
                        rendered.add(
                            RenderedTileNode(
                                tile = tile,
                                xDp = cursorX,
                                yDp = cursorY,
                                isHorizontal = true,
                                widthDp = wDp,
                                heightDp = hDp,
                                leftValue = startVal,
                                rightValue = endVal
                            )
                        )
                        cursorX += wDp + spacingDp
                    }
                    // A turn is scheduled only when another tile follows, so the walk never leaves
                    // a pending turn after the last tile; with maxRowTiles of 0 or less, every row
                    // holds one tile.
                    tilesInMainRow++
                    if (tilesInMainRow >= maxRowTiles && index < placedTiles.size - 1) {
                        dir = SnakeTrackDir.TURN_DOWN_FROM_RIGHT
                        tilesInMainRow = 0
                    }
                }

                // The turn tile goes below the right end of the row: cursorX is still one gap past
                // the last row tile's right edge, so stepping back by the gap and the tile width
                // right-aligns the turn tile under that edge, one breadth plus a gap below the
                // lane top.
                SnakeTrackDir.TURN_DOWN_FROM_RIGHT -> {
                    lastMainLaneDir = SnakeTrackDir.TURN_DOWN_FROM_RIGHT
                    val startVal = tile.placedLeft
                    val endVal = tile.placedRight
                    if (isDouble) {
                        // Double lies horizontally in the turn
                        val wDp = tileLengthDp
                        val hDp = tileBreadthDp

                        // Example with defaults after the 218 row: the double lands at x 163.5, y
                        // 28.5, directly under the last flat tile.
                        cursorX = cursorX - spacingDp - wDp
                        cursorY += tileBreadthDp + spacingDp

                        rendered.add(
                            RenderedTileNode(
                                tile = tile,
                                xDp = cursorX,
                                yDp = cursorY,
                                isHorizontal = true,
                                widthDp = wDp,
                                heightDp = hDp,
                                leftValue = startVal,
                                rightValue = endVal
                            )
                        )
                        // Pushes cursorY one more breadth plus a gap, so the next lane starts
                        // below the flat double (28.5 to 57 in the example).
                        cursorY += tileBreadthDp + spacingDp
                    } else {
                        val wDp = tileBreadthDp
                        val hDp = tileLengthDp
                        // Upright turn tile: 218 - 2.5 - 26 = 189.5, so its right edge at 215.5
                        // lines up with the row's last tile, and its top is at 28.5.
                        cursorX = cursorX - spacingDp - wDp
                        cursorY += tileBreadthDp + spacingDp

                        rendered.add(
                            RenderedTileNode(
                                tile = tile,
                                xDp = cursorX,
                                yDp = cursorY,
                                isHorizontal = false,
                                widthDp = wDp,
                                heightDp = hDp,
                                leftValue = startVal,
                                rightValue = endVal
                            )
                        )
                        // Moves cursorY to the top of the leftward lane: 28.5 + 26 = 54.5, so a
                        // flat 26dp tile there ends at 80.5, flush with the turn tile's bottom.
                        cursorY += tileLengthDp - tileBreadthDp
                    }
                    // Subtracts the gap in advance, so the leftward row's first tile ends one gap
                    // left of the turn tile (right edge 187 against the turn tile's 189.5 in the
                    // example).
                    cursorX -= spacingDp
                    dir = SnakeTrackDir.LEFT
                }

                SnakeTrackDir.LEFT -> {
                    lastMainLaneDir = SnakeTrackDir.LEFT
                    // Mirrored pips on left side
                    val startVal = tile.placedRight
                    val endVal = tile.placedLeft
                    if (isDouble) {
                        val wDp = tileBreadthDp
                        val hDp = tileLengthDp
                        // Moving left, the cursor first steps back by the tile width so xDp is the
                        // tile's left edge, then steps back by the gap; for example, from 187 a
                        // flat tile lands at 135 and leaves the cursor at 132.5.
                        cursorX -= wDp
                        rendered.add(
                            RenderedTileNode(
                                tile = tile,
                                xDp = cursorX,
                                yDp = cursorY - (hDp - wDp) / 2f,
                                isHorizontal = false,
                                widthDp = wDp,
                                heightDp = hDp,
                                leftValue = startVal,
                                rightValue = endVal
                            )
                        )
                        cursorX -= spacingDp
                    } else {
                        val wDp = tileLengthDp
                        val hDp = tileBreadthDp
                        cursorX -= wDp
                        rendered.add(
                            RenderedTileNode(
                                tile = tile,
                                xDp = cursorX,
                                yDp = cursorY,
                                isHorizontal = true,
                                widthDp = wDp,
                                heightDp = hDp,
                                leftValue = startVal,
                                rightValue = endVal
                            )
                        )
                        cursorX -= spacingDp
                    }
                    // Uses the same row limit as the rightward lane, with the same guard that
                    // another tile must follow.
                    tilesInMainRow++
                    if (tilesInMainRow >= maxRowTiles && index < placedTiles.size - 1) {
                        dir = SnakeTrackDir.TURN_DOWN_FROM_LEFT
                        tilesInMainRow = 0
                    }
                }

                // The turn tile goes below the left end of the row: adding back the gap subtracted
                // in advance puts cursorX at the last row tile's left edge, so the turn tile is
                // left-aligned under it and dropped one breadth plus a gap.
                SnakeTrackDir.TURN_DOWN_FROM_LEFT -> {
                    lastMainLaneDir = SnakeTrackDir.TURN_DOWN_FROM_LEFT
                    val startVal = tile.placedLeft
                    val endVal = tile.placedRight
                    if (isDouble) {
                        val wDp = tileLengthDp
                        val hDp = tileBreadthDp
                        cursorX = cursorX + spacingDp
                        cursorY += tileBreadthDp + spacingDp
                        rendered.add(
                            RenderedTileNode(
                                tile = tile,
                                xDp = cursorX,
                                yDp = cursorY,
                                isHorizontal = true,
                                widthDp = wDp,
                                heightDp = hDp,
                                leftValue = startVal,
                                rightValue = endVal
                            )
                        )
                        // After a flat double, the next lane begins one breadth plus a gap lower,
                        // and cursorX moves one gap past the double's right edge.
                        cursorY += tileBreadthDp + spacingDp
                        cursorX += tileLengthDp + spacingDp
                    } else {
                        val wDp = tileBreadthDp
                        val hDp = tileLengthDp
                        cursorX = cursorX + spacingDp
                        cursorY += tileBreadthDp + spacingDp
                        rendered.add(
                            RenderedTileNode(
                                tile = tile,
                                xDp = cursorX,
                                yDp = cursorY,
                                isHorizontal = false,
                                widthDp = wDp,
                                heightDp = hDp,
                                leftValue = startVal,
                                rightValue = endVal
                            )
                        )
                        // Same alignment as the right-hand turn: the next rightward lane's flat
                        // tiles end flush with the turn tile's bottom, and cursorX sits one gap
                        // past its right edge.
                        cursorY += tileLengthDp - tileBreadthDp
                        cursorX += tileBreadthDp + spacingDp
                    }
                    // A turn state covers exactly one tile; only the row states count toward
                    // maxRowTiles.
                    dir = SnakeTrackDir.RIGHT
                }
            }
        }

        // 2. Relative Spatial Centering!
        // Compute the final bounds of the compiled path relative to grid origin
        val minX = rendered.minOf { it.xDp }
        // Bounds use each node's top-left corner plus its size, so raised doubles extend the box
        // above their lane; a chain of four flat default tiles in one row gives x 0..215.5 and y
        // 0..26.
        val maxX = rendered.maxOf { it.xDp + it.widthDp }
        val minY = rendered.minOf { it.yDp }
        val maxY = rendered.maxOf { it.yDp + it.heightDp }

        // Centre of the bounding box, (107.75, 13) in that example; subtracting it makes minX
        // equal -maxX and minY equal -maxY.
        val centerOffsetX = (minX + maxX) / 2f
        val centerOffsetY = (minY + maxY) / 2f

        // Adjust all tile coordinate offsets so that the compiled chain sits dead-center at the origin
        val centeredNodes = rendered.map {
            // Only the position moves, while tile, size and values are carried over; the list
            // order is unchanged, so first and last still match placedTiles.
            it.copy(
                xDp = it.xDp - centerOffsetX,
                yDp = it.yDp - centerOffsetY
            )
        }

        // 3. Endpoint Markers relative to Center
        val first = centeredNodes.first()
        // The first node always comes from the rightward lane because the walk starts in RIGHT,
        // which is why the left marker always sits to its left.
        val last = centeredNodes.last()

        // Left loose end rests 26dp away from the first tile's left edge
        val leftEndOffset = Offset(
            x = first.xDp - 26f,
            y = first.yDp + first.heightDp / 2f
        )

        // Right loose end rests based on final drawing direction trajectory
        val rightEndOffset = when (lastMainLaneDir) {
            // Last tile in a rightward row: the marker sits a fixed 26dp beyond its right edge,
            // vertically centred, independent of tileBreadthDp.
            SnakeTrackDir.RIGHT -> {
                Offset(
                    x = last.xDp + last.widthDp + 26f,
                    y = last.yDp + last.heightDp / 2f
                )
            }
            // A turn tile is last when the chain ends right after a row fills; the marker then
            // sits 26dp below it, horizontally centred.
            SnakeTrackDir.TURN_DOWN_FROM_RIGHT, SnakeTrackDir.TURN_DOWN_FROM_LEFT -> {
                Offset(
                    x = last.xDp + last.widthDp / 2f,
                    y = last.yDp + last.heightDp + 26f
                )
            }
            // Last tile in a leftward row: the marker sits 26dp left of its left edge, vertically
            // centred.
            SnakeTrackDir.LEFT -> {
                Offset(
                    x = last.xDp - 26f,
                    y = last.yDp + last.heightDp / 2f
                )
            }
        }

        // End values come straight from placedTiles, not from the nodes' swapped
        // leftValue/rightValue, so a chain that ends in a leftward lane still reports the last
        // tile's placedRight.
        val leftVal = placedTiles.first().placedLeft
        val rightVal = placedTiles.last().placedRight

        // Board bounds relative to the centered origin
        val finalMinX = minX - centerOffsetX
        // These equal the extents of the centred nodes, for example -107.75..107.75 and -13..13
        // for the four-tile row.
        val finalMaxX = maxX - centerOffsetX
        val finalMinY = minY - centerOffsetY
        val finalMaxY = maxY - centerOffsetY

        // Bundles both markers, the input's end pip values and the centred bounds to be returned
        // alongside the nodes.
        val endpoints = BoardEndpoints(
            leftEnd = leftEndOffset,
            rightEnd = rightEndOffset,
            leftEndValue = leftVal,
            rightEndValue = rightVal,
            minX = finalMinX,
            maxX = finalMaxX,
            minY = finalMinY,
            maxY = finalMaxY
        )

        return Pair(centeredNodes, endpoints)
    }
}
