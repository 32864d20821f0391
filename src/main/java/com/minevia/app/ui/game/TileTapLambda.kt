/*
 * Wraps tile-tap handling in a function object that carries its own context, so it can be passed
 * wherever a one-tile callback is expected.
 */
package com.minevia.app.ui.game

import androidx.compose.runtime.MutableState
import com.minevia.app.audio.AudioEngine
import com.minevia.app.data.model.DominoTile
import com.minevia.app.data.model.GameTable
import com.minevia.app.engine.LocalDominoEngine

class TileTapLambda(
    val enabled: Boolean,
    val engine: LocalDominoEngine,
    val audio: AudioEngine,
    val table: GameTable,
    val selected: MutableState<DominoTile?>
): Function1<DominoTile, Unit> {
    /**
     * Each tap forwards every captured value, plus the tapped tile, to tileTapped.
     */
    override fun invoke(tile: DominoTile) = tileTapped(enabled, engine, audio, table, selected, tile)
}
