package com.minevia.app.ui.game

import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.minevia.app.audio.AudioEngine
import com.minevia.app.data.model.DominoTile
import com.minevia.app.data.model.GameMode
import com.minevia.app.data.model.GameTable
import com.minevia.app.data.model.PlacedTile
import com.minevia.app.data.model.PlayEnd
import com.minevia.app.engine.position
import com.minevia.app.engine.t
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioTrack

@RunWith(AndroidJUnit4::class)
class TileTapTest {
    // A state write outside any composition posts Compose's snapshot apply to the main looper. Left
    // there, Robolectric drops it at the test's end, and Compose in this JVM stops applying such writes
    // by itself: the board tests that follow, which move the clock by hand, no longer see their taps.
    @After
    fun runPendingMainLooperWork() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun aTapPlaysATileThatFitsOneEndSelectsOneThatFitsBothAndPlaysNoneElse() {
        val sounds = mutableListOf<Int>()
        // Records the byte count of each sound written to an AudioTrack.
        ShadowAudioTrack.addAudioDataListener { _, data, _ -> sounds += data.size }
        // Head 3, tail 4.
        val e = position(GameMode.TWO_PLAYERS, listOf(t(3, 4), t(3, 6), t(0, 0)), listOf(t(6, 6)), first = t(3, 1))
        // The board is 3-1 then 1-4, so the head is 3 and the tail is 4.
        e.boardChain.add(PlacedTile(t(1, 4), 1, 4, false, PlayEnd.TAIL, 1))
        e.tailNumber = 4
        val selected = mutableStateOf<DominoTile?>(null)
        val tap = TileTapLambda(true, e, AudioEngine(), GameTable.WOOD, selected)
        fun state() = listOf(e.boardChain.size, e.players[0].hand.size, selected.value, sounds.size)

        tap(t(0, 0))
        // The 0-0 fits neither end: nothing is played or selected, and no sound plays.
        assertEquals(listOf(2, 3, null, 0), state())
        tap(t(3, 4))
        // The 3-4 fits head 3 and tail 4, so it is only selected and waits for an end.
        assertEquals(listOf(2, 3, t(3, 4), 0), state())
        // Built with false, a tap changes nothing, not even the selection.
        TileTapLambda(false, e, AudioEngine(), GameTable.WOOD, selected)(t(3, 6))
        assertEquals(listOf(2, 3, t(3, 4), 0), state())
        tap(t(3, 6))
        // The 3-6 fits the head only, so it is played at once. The selection clears and one sound
        // plays.
        assertEquals(listOf(3, 2, null, 1), state())
        // Its 6 now shows at the head.
        assertEquals(6, e.headNumber)
        // WOOD's knock lasts 140 ms: 3087 samples of 16 bits.
        assertEquals(6174, sounds[0])
        // Now the CPU is in turn: the 3-4, fitting the tail only, is refused.
        tap(t(3, 4))
        assertEquals(listOf(3, 2, null, 1), state())
    }
}
