/*
 * Lets the user choose the table and the tile design from two lists built from every value of
 * GameTable and TileDesign. Each choice is an OptionCard with a live sample: a rounded swatch in
 * the table's primary colour, or a 6-3 tile drawn in that design by DominoTileCanvas. The screen
 * keeps no selection state itself. It marks as current whichever values the caller passes in, and
 * reports taps through onTableChange and onTileDesignChange. The highlight therefore moves only
 * after the caller passes the new value back.
 */
package com.minevia.app.ui.customization

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.minevia.app.R
import com.minevia.app.data.model.GameTable
import com.minevia.app.data.model.TileDesign
import com.minevia.app.ui.game.DominoTileCanvas
import com.minevia.app.ui.theme.accentGold
import com.minevia.app.ui.theme.darkBackground
import com.minevia.app.ui.theme.darkCard
import com.minevia.app.ui.theme.darkSurface
import com.minevia.app.ui.theme.goldPrimary
import com.minevia.app.ui.theme.textMuted
import com.minevia.app.ui.theme.textWhite

@Composable
fun CustomizationScreen(
    currentTable: GameTable,
    currentTileDesign: TileDesign,
    onTableChange: (GameTable) -> Unit,
    onTileDesignChange: (TileDesign) -> Unit,
    onBack: () -> Unit
) {
    // The whole column scrolls, so more enum values lengthen the page instead of being clipped.
    // The padding comes after the scroll, so it scrolls along with the content.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(darkBackground)
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Row(
            modifier = Modifier.padding(top = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon slot is a ready-made lambda from CustomizationScreenContent, passed
            // straight in as the button's content.
            IconButton(onClick = onBack, content = CustomizationScreenContent.backArrowIcon)
            Spacer(modifier = Modifier.width(6.dp))
            Text(
                text = stringResource(R.string.customization_title),
                color = accentGold,
                fontSize = 18.sp,
                fontWeight = FontWeight.Black,
                letterSpacing = 1.sp
            )
        }

        SectionTitle("Mesa de juego")
        // The highlight is decided by equality with currentTable. Enum values are unique, so at
        // most one table card is marked, and exactly one when currentTable is among them.
        GameTable.values().forEach { table ->
            OptionCard(table == currentTable, { onTableChange(table) }, table.displayName, table.description) {
                // The swatch passes primaryColorHex straight to Color, which reads it as a packed
                // ARGB value including alpha. The same value is the table's base colour on the
                // game board.
                Box(
                    Modifier
                        .size(56.dp, 36.dp)
                        .background(Color(table.primaryColorHex), RoundedCornerShape(8.dp))
                )
            }
        }

        Spacer(modifier = Modifier.height(6.dp))
        SectionTitle("Diseño de fichas")
        TileDesign.values().forEach { design ->
            OptionCard(design == currentTileDesign, { onTileDesignChange(design) }, design.displayName, design.description) {
                // Every design shows the same horizontal 6-3 tile, so the samples differ only by
                // design and can be compared side by side.
                DominoTileCanvas(
                    leftDots = 6,
                    rightDots = 3,
                    isHorizontal = true,
                    design = design,
                    width = 56.dp,
                    height = 28.dp
                )
            }
        }
    }
}

@Composable
private fun SectionTitle(text: String) {
    Text(text = text, color = goldPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
}

/** One choice: a sample, its name and description; the current one has a gold border and a check. */
@Composable
private fun OptionCard(
    selected: Boolean,
    onClick: () -> Unit,
    title: String,
    description: String,
    sample: @Composable () -> Unit
) {
    // selectable makes the whole card one click target and exposes its selected state to
    // accessibility services.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .selectable(selected = selected, onClick = onClick),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = if (selected) darkCard else darkSurface),
        border = if (selected) BorderStroke(2.dp, accentGold) else BorderStroke(1.dp, Color(0xFF2A3440))
    ) {
        Row(
            modifier = Modifier.padding(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            sample()
            Spacer(modifier = Modifier.width(12.dp))
            // The text column takes the width left over after the sample and the check. Long
            // descriptions wrap instead of pushing the check icon off the card.
            Column(modifier = Modifier.weight(1f)) {
                Text(title, color = if (selected) accentGold else textWhite, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                Text(description, color = textMuted, fontSize = 12.sp)
            }
            // The check appears only on the selected card. Its description gives screen readers
            // the same cue that sighted users get from the gold border.
            if (selected) {
                Icon(Icons.Default.CheckCircle, contentDescription = "Actual", tint = accentGold)
            }
        }
    }
}
