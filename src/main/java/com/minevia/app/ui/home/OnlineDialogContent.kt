/*
 * Renders three full-width stacked buttons, and each one first closes the online dialog by
 * clearing showOnlineDialog. The first two buttons then ask the callback to create a room, and the
 * third opens the join dialog by setting showJoinDialog. Both state holders come from the caller,
 * which must read them to decide which dialog to show; this class only writes to them. Both room
 * buttons pass the WOOD table and differ only in the game mode.
 */
package com.minevia.app.ui.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.minevia.app.data.model.GameMode
import com.minevia.app.data.model.GameTable
import com.minevia.app.ui.theme.darkCard
import com.minevia.app.ui.theme.goldPrimary

// Content of the online play dialog: create a two-player room, create a pairs room, or switch to joining a room.
class OnlineDialogContent(private val onCreateOnlineRoom: (GameMode, GameTable) -> Unit, private val showOnlineDialog: MutableState<Boolean>, private val showJoinDialog: MutableState<Boolean>) {
    @Composable
    operator fun invoke() {
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // The click lambda is remembered with onCreateOnlineRoom as its key, so it is rebuilt
            // only when a different callback instance is passed in.
            Button(
                onClick = remember(onCreateOnlineRoom) {
                    {
                        // The flag is cleared before the callback runs, so the online dialog is
                        // already marked hidden when room creation starts.
                        showOnlineDialog.value = false
                        onCreateOnlineRoom(GameMode.TWO_PLAYERS, GameTable.WOOD)
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = goldPrimary),
                content = OnlineDialogLabels.createTwoPlayerRoom
            )
            Button(
                onClick = remember(onCreateOnlineRoom) {
                    {
                        showOnlineDialog.value = false
                        onCreateOnlineRoom(GameMode.FOUR_PLAYERS_PAIRS, GameTable.WOOD)
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = darkCard),
                content = OnlineDialogLabels.createPairsRoom
            )
            Button(
                onClick = remember {
                    {
                        showOnlineDialog.value = false
                        // Both writes happen in one click handler, so the next recomposition sees
                        // the online dialog closed and the join dialog open together.
                        showJoinDialog.value = true
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = darkCard),
                content = OnlineDialogLabels.joinWithPin
            )
        }
    }
}
