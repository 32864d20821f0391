package com.minevia.app.testing

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.minevia.app.MainActivity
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
}
