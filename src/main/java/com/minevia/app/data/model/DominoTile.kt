/*
 * Domino tile with two pip values, where a double has equal ends.
 */
package com.minevia.app.data.model

data class DominoTile(
    val id: String,
    val left: Int,
    val right: Int
) {
    val isDouble: Boolean get() = left == right
    val sum: Int get() = left + right
}
