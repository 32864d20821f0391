package com.minevia.app.ui.game

import androidx.compose.runtime.Composer
import com.minevia.app.audio.AudioEngine
import com.minevia.app.data.model.DominoTile
import com.minevia.app.data.model.GameMode
import com.minevia.app.data.model.GameTable
import com.minevia.app.data.model.TileDesign
import com.minevia.app.data.model.TournamentTier
import com.minevia.app.engine.AiDifficulty

/**
 * Holds every gameBoardContent argument so the board body can run as a composable lambda taking a
 * Composer and an Int.
 */
class GameBoardContentLambda(
    val mode: GameMode,
    val table: GameTable,
    val design: TileDesign,
    val engine: AudioEngine,
    val title: String,
    val count: Int?,
    val tier: TournamentTier,
    val rounds: Int?,
    val difficulty: AiDifficulty,
    val onStart: () -> Unit,
    val onMove: (BoardEnd, Boolean) -> Unit,
    val onTile: (DominoTile?) -> Unit,
    val onBack: () -> Unit,
    val onChange: (TileDesign) -> Unit,
    val changed: Int,
    val changed1: Int,
    val changed2: Int
): Function2<Composer?, Int?, Unit> {
    /**
     * The incoming Int goes to changed3, after the three stored changed values, so none of the
     * four are swapped.
     */
    override fun invoke(
        composer: Composer?,
        int: Int?
    ) = gameBoardContent(
                mode = mode,
                table = table,
                design = design,
                engine = engine,
                title = title,
                count = count,
                tier = tier,
                rounds = rounds,
                difficulty = difficulty,
                onStart = onStart,
                onMove = onMove,
                onTile = onTile,
                onBack = onBack,
                onChange = onChange,
                changed = changed,
                changed1 = changed1,
                changed2 = changed2,
                composer = composer,
                changed3 = int,
            )
}
