package com.minevia.app

import android.graphics.Bitmap
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.minevia.app.data.UserSessionManager
import com.minevia.app.testing.waitForText
import com.minevia.app.testing.windowBitmap
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command (scripts/start-app.sh) runs this by name: it launches MainActivity,
 * waits past the splash and the guest login, prints the texts on the screen and writes a
 * screenshot to target/screenshot.png. The normal test run leaves it out.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
class StartApp {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        rule.waitForText("Torneo de Maestros")
        val session = UserSessionManager(ApplicationProvider.getApplicationContext())
        // If the server never answers within 10 s, the run carries on with the local guest instead
        // of failing. The printed id shows which one it got.
        runCatching { rule.waitUntil(10_000) { session.getUser()?.id?.startsWith("guest_local_") == false } }
        rule.waitForIdle()

        println("=== Screen texts (server ${System.getProperty("minevia.server")}, user id ${session.getUser()?.id}) ===")
        // The unmerged tree is used so texts inside merged nodes, such as button labels, are each
        // printed on their own.
        rule.onAllNodes(SemanticsMatcher("any node") { true }, useUnmergedTree = true).fetchSemanticsNodes()
            .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }
            .forEach { println(it.text) }

        // The relative path resolves against the working directory, and writing fails if "target"
        // does not exist there.
        val file = File("target/screenshot.png")
        // PNG is lossless, so the quality value of 100 has no effect.
        file.outputStream().use { rule.activity.windowBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("=== Screenshot: ${file.absolutePath} ===")
    }
}
