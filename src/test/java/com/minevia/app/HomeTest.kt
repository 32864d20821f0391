/*
 * Drives the home screen through online play and the about dialog, with each test starting once
 * the home title is on screen. The click helper scrolls before clicking because targets may sit
 * below the fold. homeShows reads the current semantics tree once, without waiting.
 */
package com.minevia.app

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.minevia.app.testing.AppTest
import com.minevia.app.testing.waitForText
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class HomeTest : AppTest() {
    @Before
    fun home() = rule.waitForText("Torneo de Maestros")

    private fun click(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()

    private fun homeShows() = rule.onAllNodesWithText("Torneo de Maestros").fetchSemanticsNodes().isNotEmpty()

    @Test
    fun anUnknownPinStaysOnHomeAndANewRoomOpensTheBoard() {
        serverUser()

        click("Jugar en Línea")
        rule.onNodeWithText("Unirse con PIN").performClick()
        rule.onNodeWithText("Unirse").performClick()
        // The first tap with the field still empty must show the PIN prompt instead of trying to
        // join.
        rule.waitForText("Escribe el PIN de la sala")
        rule.onNodeWithText("PIN de la sala").performTextInput("ZZZZ")
        rule.onNodeWithText("Unirse").performClick()
        // Twenty rounds of a 100 ms real sleep plus an idle wait give the join with unknown PIN
        // ZZZZ about two seconds to be refused before the test checks that home still shows.
        repeat(20) { Thread.sleep(100); rule.waitForIdle() }
        assertTrue(homeShows())

        click("Jugar en Línea")
        rule.onNodeWithText("Crear Sala 1 vs 1").performClick()
        rule.waitForText("Pozo")
    }

    @Test
    fun theAboutDialogLeadsToThePrivacyPolicyAndBackHome() {
        click("Acerca de")
        rule.waitForText("Versión 1.0")
        rule.onNodeWithText("Política de Privacidad").performClick()
        rule.waitForText("En nuestro servidor guardamos tu cuenta")
        assertTrue(!homeShows())
        rule.onNodeWithContentDescription("Volver").performClick()
        rule.waitForText("Torneo de Maestros")
    }
}
