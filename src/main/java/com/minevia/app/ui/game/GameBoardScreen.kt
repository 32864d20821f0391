package com.minevia.app.ui.game
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.minevia.app.audio.AudioEngine
import com.minevia.app.data.model.*
import com.minevia.app.engine.*
@Composable
fun GameBoardScreen(gameMode: GameMode, gameTable: GameTable, tileDesign: TileDesign, audioEngine: AudioEngine, tournamentRivalName: String?, tournamentRound: Int?, tournamentTier: TournamentTier?, pointsReward: Int?, aiDifficulty: AiDifficulty, onExitGame: () -> Unit, onShareVictory: (String, Int) -> Unit, onMatchWin: (Int) -> Unit, onMatchLoss: () -> Unit, onTournamentFinish: (Boolean) -> Unit) { Text("PLACEHOLDER") }
fun tileTapped(enabled: Boolean, engine: LocalDominoEngine, audio: AudioEngine, table: GameTable, selected: MutableState<DominoTile?>, tile: DominoTile) {}
