/*
 * Checks that the first start signs a guest in on the server, and that a later start reloads that
 * guest's profile from it.
 */
package com.minevia.app

import com.minevia.app.network.ApiClient
import com.minevia.app.testing.AppTest
import com.minevia.app.testing.waitForText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class StartTest : AppTest() {

    @Test
    fun firstStartLogsTheGuestInAndALaterStartRestoresAndRefreshesIt() {
        val guest = serverUser()
        rule.waitForText(guest.username)
        assertEquals(true, runBlocking { ApiClient().getUserProfile(guest.id) }.isSuccess)

        // The server renames the user while the app is closed; the next start shows the new name.
        val renamed = "Renombrado_${System.nanoTime() % 100000}"
        // This renames the user through the API with an empty bio and the same avatar. getOrNull()
        // must be true, so a failed call fails here instead of at the later wait.
        assertEquals(true, runBlocking { ApiClient().updateUserProfile(guest.id, renamed, "", guest.avatarUrl) }.getOrNull())
        rule.activityRule.scenario.recreate()
        rule.waitForText(renamed)
        // After recreate, the session keeps the same id but stores the server's new name.
        assertEquals(guest.id, session.getUser()!!.id)
        assertEquals(renamed, session.getUser()!!.username)
    }
}
