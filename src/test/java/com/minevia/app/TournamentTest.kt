/*
 * Tests the tournament tiers in two ways. It checks that a round's button starts a match against
 * its named rival. It also checks how the stored round changes after a win, a loss and a reset.
 */
package com.minevia.app

import android.content.Intent
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.minevia.app.data.model.TournamentTier
import com.minevia.app.testing.BoardDriver
import com.minevia.app.testing.AppTest
import com.minevia.app.testing.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class TournamentTest : AppTest() {

    @Before
    fun home() = rule.waitForText("Torneo de Maestros")

    private fun openTier(tierLabel: String) {
        rule.onNodeWithText("Torneo de Maestros").performClick()
        rule.waitForText("TORNEOS DE DOMINÓ")
        rule.onNodeWithText(tierLabel).performClick()
    }

    @Test
    fun theRoundsMatchIsPlayedAgainstThatRival() {
        openTier("Experto")
        rule.onNodeWithText("Jugar Ronda 1 vs Dr. Silva 'El Estadista'").performClick()
        rule.waitForText("Rival: Dr. Silva 'El Estadista'")
    }

    @Test
    fun aWinAtRoundTenMakesTheTierChampionALossKeepsTheRoundAndResetStartsAgain() {
        // Novice starts at its last round. Social's round 4 is a control that must still be 4 at
        // the end.
        session.setTournamentRound(TournamentTier.NOVICE, 10)
        session.setTournamentRound(TournamentTier.SOCIAL, 4)
        openTier("Novato")
        val board = BoardDriver(rule)
        var matches = 0
        // The loop ends once the tier-beaten banner shows, which the test expects after a win at
        // round 10.
        while (!board.has("¡TORNEO SUPERADO!")) {
            // The loop is capped at 12 matches because the result of each match is not fixed, and
            // check throws once the cap is passed.
            check(++matches <= 12)
            rule.onNodeWithText("Jugar Ronda 10 vs Don Pepe 'El Barbero'").performClick()
            rule.waitForText("Pozo")
            // The clock is stepped by hand while BoardDriver plays. It is switched back to
            // auto-advance before the test waits for the tier screen.
            rule.mainClock.autoAdvance = false
            board.playToEnd()
            val won = board.has("¡VICTORIA!")
            if (won) {
                rule.onNodeWithText("Compartir victoria").performClick()
                // The share is started as a chooser, and its EXTRA_INTENT carries the real share
                // intent whose text is checked.
                val share = shadowOf(rule.activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
                assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("¡Gané 50 puntos jugando Dominó Maestro!"))
            }
            rule.onNodeWithText("Volver al torneo").performClick()
            rule.mainClock.autoAdvance = true
            rule.waitForText("TORNEOS DE DOMINÓ")
            // A loss leaves the round where it was; a win pays the tier's reward.
            assertEquals(if (won) 11 else 10, session.getTournamentRound(TournamentTier.NOVICE))
            // After a win, the user's points must equal the tier's reward exactly.
            if (won) assertEquals(TournamentTier.NOVICE.rewardPoints, session.getUser()!!.points)
        }
        assertEquals(4, session.getTournamentRound(TournamentTier.SOCIAL))

        // Resetting goes through a confirmation and must put Novice back to round 1, both on
        // screen and in the session.
        rule.onNodeWithText("Reiniciar Torneo (Torneo Novato)").performClick()
        rule.onNodeWithText("Sí, Reiniciar").performClick()
        rule.waitForText("Progreso: Ronda 1 de 10")
        assertEquals(1, session.getTournamentRound(TournamentTier.NOVICE))
    }
}
