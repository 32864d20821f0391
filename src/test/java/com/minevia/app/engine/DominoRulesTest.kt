/*
 * Checks the domino engine's rules and the AI's move choice on hand-built positions instead of
 * dealt games. position replaces every hand, empties the boneyard, gives seat 0 the turn and can
 * lay one starting tile whose left and right numbers become head and tail. Tests then call
 * getLegalMoves, playTile, drawTile and passTurn and read the engine's fields back.
 */
package com.minevia.app.engine

import com.minevia.app.data.model.DominoTile
import com.minevia.app.data.model.GameMode
import com.minevia.app.data.model.PlacedTile
import com.minevia.app.data.model.PlayEnd
import com.minevia.app.data.model.PlayEnd.HEAD
import com.minevia.app.data.model.PlayEnd.TAIL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The id "a-b" is the form playTile takes, so t(4, 2) is played as "4-2".
 */
fun t(a: Int, b: Int) = DominoTile("$a-$b", a, b)

/** An engine with the given hands, an empty boneyard, the user in turn and [first] on the board. */
fun position(mode: GameMode, vararg hands: List<DominoTile>, first: DominoTile? = null) = LocalDominoEngine(mode).apply {
    players.forEachIndexed { i, p -> p.hand.clear(); p.hand.addAll(hands.getOrElse(i) { emptyList() }) }
    boneyard.clear()
    currentTurnIndex = 0
    if (first != null) {
        boardChain.add(PlacedTile(first, first.left, first.right, first.isDouble, PlayEnd.INITIAL, 0))
        headNumber = first.left
        tailNumber = first.right
    }
}

class DominoRulesTest {
    @Test
    fun legalMovesOfferOneEndWhenBothShowTheSameNumber() {
        // With 4 at both ends, each fitting tile is listed once, at HEAD, and the 1-3 is left out.
        val same = position(GameMode.TWO_PLAYERS, listOf(t(4, 2), t(1, 3), t(4, 4)), first = t(4, 4))
        assertEquals(listOf(t(4, 2) to listOf(HEAD), t(4, 4) to listOf(HEAD)), same.getLegalMoves(0))
        // Head 4 and tail 2 differ, so the 4-2 fits both and both ends are offered.
        val apart = position(GameMode.TWO_PLAYERS, listOf(t(4, 2), t(1, 3)), first = t(4, 2))
        assertEquals(listOf(t(4, 2) to listOf(HEAD, TAIL)), apart.getLegalMoves(0))
    }

    @Test
    fun headAndTailPlaysTurnTheTileToTouchTheirEnd() {
        val e = position(GameMode.TWO_PLAYERS, listOf(t(4, 2), t(3, 5), t(0, 0)), listOf(t(1, 1)), first = t(4, 5))
        assertTrue(e.playTile("player_user", "4-2", HEAD))
        // Head is 4, so the 4-2 is turned to 2-4 to touch it, and its far 2 becomes the new head.
        assertEquals(listOf(2, 4), e.boardChain.first().let { listOf(it.placedLeft, it.placedRight) })
        assertEquals(2, e.headNumber)
        assertEquals(1, e.currentTurnIndex)
        e.currentTurnIndex = 0
        assertTrue(e.playTile("player_user", "3-5", TAIL))
        // Tail is 5, so the 3-5 is turned to 5-3 and 3 becomes the tail.
        assertEquals(listOf(5, 3), e.boardChain.last().let { listOf(it.placedLeft, it.placedRight) })
        assertEquals(3, e.tailNumber)
        e.currentTurnIndex = 0
        // The ends are now 2 and 3, and the 0-0 matches neither, so the chain keeps its 3 tiles.
        assertFalse(e.playTile("player_user", "0-0", TAIL))
        assertEquals(3, e.boardChain.size)
    }

    @Test
    fun aMoveOutOfTurnIsRefused() {
        val e = position(GameMode.TWO_PLAYERS, listOf(t(4, 2)), listOf(t(4, 1)), first = t(4, 4))
        e.boneyard.add(t(6, 6))
        // Seat 1 is in turn, so each user action below is refused and board, hand, boneyard and
        // pass count stay as they were.
        e.currentTurnIndex = 1
        assertFalse(e.playTile("player_user", "4-2", HEAD))
        assertNull(e.drawTile("player_user"))
        assertFalse(e.passTurn("player_user"))
        assertEquals(listOf(1, 1, 1, 0), listOf(e.boardChain.size, e.players[0].hand.size, e.boneyard.size, e.consecutivePasses))
        assertTrue(e.playTile("cpu_1", "4-1", TAIL))
    }

    @Test
    fun trancaGoesToTheLightestTeamInPairsAndTheLightestSeatAlone() {
        // Pip totals are 12, 10, 0 and 1, and no hand holds a 2 or 3 to fit the 2-3 board, so
        // every seat can only pass.
        val hands = arrayOf(listOf(t(6, 6)), listOf(t(5, 5)), listOf(t(0, 0)), listOf(t(1, 0)))
        for ((mode, winner, team) in listOf(
            Triple(GameMode.FOUR_PLAYERS_PAIRS, "cpu_1", 2), // team 1: 12 + 0, team 2: 10 + 1
            Triple(GameMode.FOUR_PLAYERS_SOLO, "cpu_2", 3)
        )) {
            val e = position(mode, *hands, first = t(2, 3))
            e.players.take(3).forEach { assertTrue(e.passTurn(it.id)) }
            assertFalse(e.isGameOver)
            e.passTurn("cpu_3")
            // In solo mode the lightest seat is cpu_2, at seat 2, and winningTeam reports it as 3.
            assertEquals(listOf(true, winner, team, "TRANCA / CIERRE"), listOf(e.isGameOver, e.winnerId, e.winningTeam, e.winReason))
        }
        // Equal team totals go to team 1.
        val tie = position(GameMode.FOUR_PLAYERS_PAIRS, listOf(t(1, 1)), listOf(t(0, 1)), listOf(t(0, 0)), listOf(t(0, 1)), first = t(2, 3))
        // Team 1 holds 2 + 0 and team 2 holds 1 + 1, both 2.
        tie.players.forEach { tie.passTurn(it.id) }
        assertEquals(1, tie.winningTeam)
    }

    @Test
    fun eachDifficultyChoosesItsOwnWay() {
        val hand = listOf(t(0, 0), t(6, 5))
        val moves = listOf(t(0, 0) to listOf(TAIL), t(6, 5) to listOf(HEAD, TAIL))
        // NORMAL values the heavy 6-5 (22 + 3) above the blank double (15 + 6); HIGH the double (45 + 16 against 44 + 8).
        assertEquals(t(6, 5) to HEAD, DominoAiPlayer(AiDifficulty.NORMAL).chooseMove(moves, hand))
        assertEquals(t(0, 0) to TAIL, DominoAiPlayer(AiDifficulty.HIGH).chooseMove(moves, hand))
        val low = DominoAiPlayer(AiDifficulty.LOW)
        // LOW may return any of the three offered tile-end pairs; forty tries check that it never
        // returns one outside them.
        repeat(40) { assertTrue(low.chooseMove(moves, hand) in listOf(t(0, 0) to TAIL, t(6, 5) to HEAD, t(6, 5) to TAIL)) }
        AiDifficulty.values().forEach { assertNull(DominoAiPlayer(it).chooseMove(emptyList(), hand)) }
    }
}
