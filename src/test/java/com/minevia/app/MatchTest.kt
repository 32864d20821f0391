package com.minevia.app

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.minevia.app.testing.BoardDriver
import com.minevia.app.testing.AppTest
import com.minevia.app.testing.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowAudioTrack

class MatchTest : AppTest() {

    private val board = BoardDriver(rule)

    @Test
    fun aTwoPlayerMatchIsPlayedFromHomeToItsResultWithTheTableSoundForEveryTile() {
        val sounds = mutableListOf<Int>()
        // One entry per audio write, holding its size, so the list counts the sounds played.
        ShadowAudioTrack.addAudioDataListener { _, data, _ -> sounds += data.size }
        rule.waitForText("2 Jugadores")
        rule.onNodeWithText("2 Jugadores").performClick()
        rule.waitForText("Pozo")
        // The confetti of a win never lets the clock idle: from here the test moves it by hand.
        rule.mainClock.autoAdvance = false

        board.tap("Burla")
        assertTrue(board.has("¡JAJAJA!"))
        board.step(1500)
        assertTrue(!board.has("¡JAJAJA!"))

        var tile: String? = null
        var steps = 0
        while (tile == null) {
            // Gives up after 100 steps, or if the match ends before the user could place a tile.
            check(++steps < 100 && !board.finished)
            board.step(1000)
            val onBoard = board.descs("Mesa ").size
            // A null result means the user has no play yet, so the clock moves on and the loop
            // tries again.
            tile = board.playTurn() ?: continue
            assertEquals(listOf(onBoard + 1, true, false), board.descs("Mesa ").let { listOf(it.size, "Mesa $tile" in it, "Ficha $tile" in board.descs("Ficha ")) })
            board.step(1000)
            // The CPU answers with a tile, or passes when even the boneyard could not help it.
            assertTrue(board.has("Tu turno") && (board.descs("Mesa ").size == onBoard + 2 || board.has("Pozo: 0")))
        }
        board.playToEnd()

        // Every tile placed, the user's or the CPU's, played the PLASTIC table's 80 ms slap.
        assertEquals(board.descs("Mesa ").size, sounds.size)
        assertTrue(sounds.all { it == 3528 })
        val won = board.has("¡VICTORIA!")
        val user = session.getUser()!!
        // A win must add 1 win and 3 points. A loss adds 1 loss and no points.
        assertEquals(listOf(if (won) 1 else 0, if (won) 0 else 1, if (won) 3 else 0), listOf(user.wins, user.losses, user.points))
        rule.onNodeWithText("Salir").performClick()
        // Automatic advancing is restored before waiting, since waitForText needs the clock to
        // run.
        rule.mainClock.autoAdvance = true
        rule.waitForText("4 Jugadores")
    }
}
