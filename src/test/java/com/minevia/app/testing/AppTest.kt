package com.minevia.app.testing

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.minevia.app.MainActivity
import com.minevia.app.data.UserSessionManager
import com.minevia.app.data.model.UserProfile
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.runner.RunWith

/** A test that drives MainActivity as its user does, with the stand-in game server up before it starts. */
@RunWith(AndroidJUnit4::class)
abstract class AppTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun server() = StubServer.ensureRunning()
    }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Reads and sets what the app saved, through the same application context.
     */
    val session = UserSessionManager(ApplicationProvider.getApplicationContext())

    /** Waits until the start-up login has saved the user the server gave, not an offline guest_local_ one. */
    fun serverUser(): UserProfile {
        // Polls for up to 20 s until the saved user's id no longer starts with guest_local_.
        rule.waitUntil(20_000) { session.getUser()?.id?.startsWith("guest_local_") == false }
        return session.getUser()!!
    }
}
