/*
 * Tests the ranking screen in two ways. With real scores recorded on the server, it checks the
 * order of the rows and the mark on the user's own row. With an address where nothing answers, it
 * checks the load error text.
 */
package com.minevia.app

import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.minevia.app.network.ApiClient
import com.minevia.app.testing.AppTest
import com.minevia.app.testing.waitForText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class LeaderboardTest : AppTest() {

    private fun openRanking() {
        rule.waitForText("Ranking")
        rule.onNodeWithText("Ranking").performScrollTo().performClick()
    }

    @Test
    fun listsPlayersByPointsWithTheUsersRowMarked() {
        val me = serverUser()
        // Points far above any other test's, so these three rows head the list.
        val api = ApiClient()
        // The two new guests are mapped to their usernames and destructured, so first holds the
        // 3,000,000-point player and last the 1,000,000-point one. The user's 2,000,000 must
        // therefore fall between them.
        val (first, last) = runBlocking {
            api.recordMatchResult(me.id, true, 2_000_000)
            listOf(3_000_000, 1_000_000).map { api.loginAsGuest().getOrThrow().also { u -> api.recordMatchResult(u.id, true, it) }.username }
        }
        openRanking()
        rule.waitForText(last)
        val mine = "${me.username} (Tú)"
        val top = { name: String -> rule.onNodeWithText(name).getUnclippedBoundsInRoot().top }
        // Row order is read from each text's top edge within the root, and a smaller top means
        // higher on the list.
        assertTrue(top(first) < top(mine) && top(mine) < top(last))
        // The own-row marker must appear on exactly one row.
        assertEquals(1, rule.onAllNodesWithText("(Tú)", substring = true).fetchSemanticsNodes().size)
    }

    @Test
    fun showsAnErrorWhenTheServerDoesNotAnswer() {
        val server = System.getProperty("minevia.server")
        // The test expects nothing to answer on port 1 of the loopback address. The finally block
        // restores the previous address so later tests still reach the server.
        System.setProperty("minevia.server", "http://127.0.0.1:1")
        try {
            openRanking()
            rule.waitForText("No se pudo cargar el ranking")
        } finally {
            System.setProperty("minevia.server", server)
        }
    }
}
