package com.minevia.app.ui.customization
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.minevia.app.data.model.GameTable
import com.minevia.app.data.model.TileDesign
@Composable
fun CustomizationScreen(currentTable: GameTable, currentTileDesign: TileDesign, onTableChange: (GameTable) -> Unit, onTileDesignChange: (TileDesign) -> Unit, onBack: () -> Unit) { Text("PLACEHOLDER") }
