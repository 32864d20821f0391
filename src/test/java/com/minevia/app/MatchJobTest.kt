package com.minevia.app

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.minevia.app.data.UserSessionManager
import com.minevia.app.testing.StubServer
import com.minevia.app.testing.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioTrack

@RunWith(AndroidJUnit4::class)
class MatchJobTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun server() = StubServer.ensureRunning()
    }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private fun step(ms: Long = 100) {
        rule.waitForIdle()
        rule.mainClock.advanceTimeBy(ms)
    }
    private fun has(text: String) = rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    private fun descs(prefix: String) = rule.onAllNodes(hasContentDescription(prefix, substring = true))
        .fetchSemanticsNodes().map { it.config[SemanticsProperties.ContentDescription][0] }
    // Hand tiles may lie outside the hand's visible part, so taps go to their click action.
    private fun tap(prefix: String) {
        rule.onAllNodes(hasContentDescription(prefix, substring = true))[0].performSemanticsAction(SemanticsActions.OnClick)
        step()
    }

    @Test
    fun aTwoPlayerMatchIsPlayedFromHomeToItsResultWithTheTableSoundForEveryTile() {
        val sounds = mutableListOf<Int>()
        ShadowAudioTrack.addAudioDataListener { _, data, _ -> sounds += data.size }
        rule.waitForText("2 Jugadores")
        rule.onNodeWithText("2 Jugadores").performClick()
        rule.waitForText("Pozo")
        // The confetti of a win never lets the clock idle: from here the test moves it by hand.
        rule.mainClock.autoAdvance = false

        tap("Burla")
        assertTrue(has("¡JAJAJA!"))
        step(1500)
        assertTrue(!has("¡JAJAJA!"))

        var firstPlay = true
        var steps = 0
        while (!has("¡VICTORIA!") && !has("DERROTA")) {
            check(++steps < 400)
            step(1000)
            if (!has("Tu turno")) continue
            val ends = descs("Extremo").map { it.substringAfter(": ").toInt() }
            val tile = descs("Ficha ").map { it.removePrefix("Ficha ") }
                .firstOrNull { d -> ends.isEmpty() || d.split("-").any { it.toInt() in ends } }
            if (tile == null) {
                rule.onNodeWithText(if (has("Pozo: 0")) "Pasar" else "Robar").performClick()
                continue
            }
            val onBoard = descs("Mesa ").size
            tap("Ficha $tile")
            // A tile fitting both ends waits, selected, for an end marker.
            if ("Ficha $tile" in descs("Ficha ")) tap("Extremo izquierdo")
            if (firstPlay) {
                firstPlay = false
                assertEquals(listOf(onBoard + 1, true, false), descs("Mesa ").let { listOf(it.size, "Mesa $tile" in it, "Ficha $tile" in descs("Ficha ")) })
                step(1000)
                // The CPU answers with a tile, or passes when even the boneyard could not help it.
                assertTrue(has("Tu turno") && (descs("Mesa ").size == onBoard + 2 || has("Pozo: 0")))
            }
        }

        // Every tile placed, the user's or the CPU's, played the PLASTIC table's 80 ms slap.
        assertEquals(descs("Mesa ").size, sounds.size)
        assertTrue(sounds.all { it == 3528 })
        val won = has("¡VICTORIA!")
        val user = UserSessionManager(ApplicationProvider.getApplicationContext()).getUser()!!
        assertEquals(listOf(if (won) 1 else 0, if (won) 0 else 1, if (won) 3 else 0), listOf(user.wins, user.losses, user.points))
        if (won) {
            rule.onNodeWithText("Compartir victoria").performClick()
            val share = shadowOf(rule.activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("¡Gané 3 puntos jugando Dominó Maestro!"))
        }
        rule.onNodeWithText("Salir").performClick()
        rule.mainClock.autoAdvance = true
        rule.waitForText("4 Jugadores")
    }
}
