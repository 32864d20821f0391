package com.minevia.app.testing

import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText

/** Waits until a node shows [text]; the splash and server calls need a few seconds of clock. */
fun ComposeTestRule.waitForText(text: String, substring: Boolean = true, timeoutMillis: Long = 20_000) =
    waitUntil(timeoutMillis) { onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty() }
