/*
 * Holds one seat's id, display name, CPU flag, team, mutable hand and pass flag for a round.
 */
package com.minevia.app.engine

import com.minevia.app.data.model.DominoTile

data class PlayerInGame(
    val id: String,
    val name: String,
    val isCpu: Boolean,
    val team: Int,
    val hand: MutableList<DominoTile> = mutableListOf(),
    var hasPassed: Boolean = false
)
