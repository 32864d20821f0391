package com.minevia.app.testing

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction

/**
 * Plays the board as a user would, through its labels: hand tiles "Ficha a-b", board tiles
 * "Mesa a-b", open ends "Extremo ...: n". The caller turns the clock's auto-advance off first,
 * since a win's confetti never lets it idle.
 */
class BoardDriver(private val rule: ComposeTestRule) {
    fun step(ms: Long = 100) {
        rule.waitForIdle()
        // The clock only moves here, since auto-advance is off while playing.
        rule.mainClock.advanceTimeBy(ms)
    }

    fun has(text: String) = rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    fun descs(prefix: String) = rule.onAllNodes(hasContentDescription(prefix, substring = true))
        .fetchSemanticsNodes().map { it.config[SemanticsProperties.ContentDescription][0] }

    // Hand tiles may lie outside the hand's visible part, so taps go to their click action.
    fun tap(prefix: String) {
        rule.onAllNodes(hasContentDescription(prefix, substring = true))[0].performSemanticsAction(SemanticsActions.OnClick)
        step()
    }

    val finished get() = has("¡VICTORIA!") || has("DERROTA")

    /** On the user's turn plays the first tile that fits (at the left end if both), else draws or passes; returns the tile played. */
    fun playTurn(): String? {
        if (!has("Tu turno")) return null
        // Open-end labels end in ": n"; n is the number showing at that end.
        val ends = descs("Extremo").map { it.substringAfter(": ").toInt() }
        // An empty board, with no ends, takes any tile.
        val tile = descs("Ficha ").map { it.removePrefix("Ficha ") }
            .firstOrNull { d -> ends.isEmpty() || d.split("-").any { it.toInt() in ends } }
        if (tile == null) {
            // With an empty boneyard it passes, otherwise it draws; a drawn tile is tried on a
            // later turn.
            rule.onNodeWithText(if (has("Pozo: 0")) "Pasar" else "Robar").performClick()
            return null
        }
        tap("Ficha $tile")
        // A tile fitting both ends waits, selected, for an end marker.
        if ("Ficha $tile" in descs("Ficha ")) tap("Extremo izquierdo")
        return tile
    }

    fun playToEnd() {
        var steps = 0
        while (!finished) {
            // Fails after 400 one-second steps rather than looping on a game that never ends.
            check(++steps < 400)
            step(1000)
            playTurn()
        }
    }
}
