package com.minevia.app

import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.minevia.app.testing.StubServer
import com.minevia.app.testing.waitForText
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class CustomizationJobTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun server() = StubServer.ensureRunning()
    }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun choosingATableAndADesignMarksThemCurrent() {
        rule.waitForText("Personalizar")
        rule.onNodeWithText("Personalizar").performScrollTo().performClick()
        rule.onNodeWithText("Mesa Verde de Casino").assertIsSelected()
        rule.onNodeWithText("Mesa de Madera Noble").performClick().assertIsSelected()
        rule.onNodeWithText("Mesa Verde de Casino").assertIsNotSelected()
        rule.onNodeWithText("Clásica Marfil").performScrollTo().assertIsSelected()
        rule.onNodeWithText("Cyber Neon").performScrollTo().performClick().assertIsSelected()
        rule.onNodeWithText("Clásica Marfil").assertIsNotSelected()
    }
}
