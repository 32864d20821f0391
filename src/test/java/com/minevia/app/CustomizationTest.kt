/*
 * Checks that picking a table and a tile design on the customization screen replaces the defaults,
 * both in the selection marks and in the pixels of the next match. NATIVE graphics mode makes the
 * window really render, so screenPixels reads actual drawn colours.
 */
package com.minevia.app

import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.minevia.app.data.model.GameTable
import com.minevia.app.data.model.TileDesign
import com.minevia.app.testing.AppTest
import com.minevia.app.testing.waitForText
import com.minevia.app.testing.windowBitmap
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CustomizationTest : AppTest() {
    @Test
    fun theChosenTableAndDesignAreMarkedCurrentAndDrawTheNextMatch() {
        rule.waitForText("Personalizar")
        rule.onNodeWithText("Personalizar").performScrollTo().performClick()
        // Each group keeps a single selection, so choosing one entry must clear the mark on the
        // entry picked before it.
        rule.onNodeWithText("Mesa Verde de Casino").assertIsSelected()
        rule.onNodeWithText("Mesa de Madera Noble").performClick().assertIsSelected()
        rule.onNodeWithText("Mesa Verde de Casino").assertIsNotSelected()
        rule.onNodeWithText("Clásica Marfil").performScrollTo().assertIsSelected()
        rule.onNodeWithText("Cyber Neon").performScrollTo().performClick().assertIsSelected()
        rule.onNodeWithText("Clásica Marfil").assertIsNotSelected()

        rule.onNodeWithContentDescription("Atrás").performScrollTo().performClick()
        rule.waitForText("2 Jugadores")
        rule.onNodeWithText("2 Jugadores").performScrollTo().performClick()
        // On the user's turn a tile shows at full alpha: the whole hand on an empty table, else the
        // CPU's opening tile. The table's edges show its plain colour; the defaults' are nowhere.
        rule.waitForText("Tu turno")
        // A colour counts as present only with more than 200 exactly matching pixels, so a few
        // stray pixels cannot pass. toInt() turns each colour into the packed ARGB Int form that
        // getPixels writes.
        val pixels = screenPixels()
        val colours = listOf(GameTable.WOOD.primaryColorHex, TileDesign.CYBER_NEON.backgroundColorHex,
            GameTable.PLASTIC.primaryColorHex, TileDesign.CLASSIC_IVORY.backgroundColorHex)
        assertEquals(listOf(true, true, false, false), colours.map { c -> pixels.count { it == c.toInt() } > 200 })
    }

    /**
     * getPixels with a stride equal to the width fills the array row by row, so pixel (x, y) lands
     * at index y * width + x.
     */
    private fun screenPixels(): IntArray {
        val bitmap = rule.activity.windowBitmap()
        return IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
    }
}
