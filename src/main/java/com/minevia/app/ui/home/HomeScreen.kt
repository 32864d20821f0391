/*
 * Builds the home menu in Compose and hands the player's choices back to the caller through
 * callbacks. CPU matches pass a GameMode to onStartCpuMatch, while the tournament, ranking,
 * profile, customization, sign-in and legal links each call their own no-argument callback. Online
 * play goes through two dialogs, each shown while its own remembered Boolean flag is true. The
 * online-mode button raises the first flag, and the join dialog returns a trimmed PIN to
 * onJoinOnline. The screen keeps no game state of its own and only reads UserProfile for the
 * summary card.
 */
package com.minevia.app.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.minevia.app.R
import com.minevia.app.data.model.GameMode
import com.minevia.app.data.model.GameTable
import com.minevia.app.data.model.UserProfile
import com.minevia.app.data.model.getAvatarEmoji
import com.minevia.app.ui.theme.accentGold
import com.minevia.app.ui.theme.darkBackground
import com.minevia.app.ui.theme.darkCard
import com.minevia.app.ui.theme.darkSurface
import com.minevia.app.ui.theme.goldPrimary
import com.minevia.app.ui.theme.textMuted
import com.minevia.app.ui.theme.textWhite

/**
 * Labels of the online dialog's buttons (OnlineDialogContent), held once.
 */
object OnlineDialogLabels {
    /**
     * Text here is darkBackground, unlike the white text of the other two labels, which is the
     * text color HomeButton uses on its gold primary buttons.
     */
    internal val createTwoPlayerRoom: @Composable RowScope.() -> Unit = {
        Text("Crear Sala 1 vs 1", color = darkBackground, fontWeight = FontWeight.Bold)
    }
    internal val createPairsRoom: @Composable RowScope.() -> Unit = {
        Text("Crear Sala en Parejas", color = textWhite, fontWeight = FontWeight.Bold)
    }
    internal val joinWithPin: @Composable RowScope.() -> Unit = {
        Text("Unirse con PIN", color = textWhite, fontWeight = FontWeight.Bold)
    }
}

/**
 * Every parameter after userProfile is a callback that the screen only invokes, so navigation and
 * match setup happen in the caller.
 */
@Composable
fun HomeScreen(
    userProfile: UserProfile,
    onStartCpuMatch: (GameMode) -> Unit,
    onStartTournament: () -> Unit,
    onStartOnline: (GameMode, GameTable) -> Unit,
    onJoinOnline: (String) -> Unit,
    onViewLeaderboard: () -> Unit,
    onViewProfile: () -> Unit,
    onViewCustomization: () -> Unit,
    onOpenAuth: () -> Unit,
    onOpenAbout: () -> Unit,
    onViewPrivacyPolicy: () -> Unit,
    onViewTerms: () -> Unit
) {
    // These flags are held with remember, not rememberSaveable, so they go back to false when the
    // activity is recreated, which closes any open dialog.
    val showOnlineDialog = remember { mutableStateOf(false) }
    // Nothing in this function sets this flag to true. It is handed to OnlineDialogContent
    // together with showOnlineDialog, and the join dialog's callbacks set it back to false.
    val showJoinDialog = remember { mutableStateOf(false) }

    if (showOnlineDialog.value) {
        // Dismissing outside the dialog and pressing Cerrar both only lower the flag. The value
        // OnlineDialogContent returns is invoked directly as the text slot.
        AlertDialog(
            onDismissRequest = { showOnlineDialog.value = false },
            title = { Text(stringResource(R.string.online_mode), color = textWhite, fontWeight = FontWeight.Bold) },
            text = { OnlineDialogContent(onStartOnline, showOnlineDialog, showJoinDialog)() },
            confirmButton = {
                TextButton(onClick = { showOnlineDialog.value = false }) { Text("Cerrar", color = textMuted) }
            },
            containerColor = darkSurface
        )
    }

    if (showJoinDialog.value) {
        // onJoin lowers the flag before calling onJoinOnline, so the dialog leaves composition on
        // the next recomposition whatever the callback does, and its PIN state is discarded.
        JoinRoomDialog(
            onDismiss = { showJoinDialog.value = false },
            onJoin = { pin ->
                showJoinDialog.value = false
                onJoinOnline(pin)
            }
        )
    }

    Box(modifier = Modifier.fillMaxSize().background(darkBackground)) {
        // verticalScroll comes before padding, so the 16dp padding belongs to the scrolled content
        // and scrolls with it. spacedBy puts 10dp between every child, section titles included.
        Column(
            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            Text(
                text = "DOMINÓ MAESTRO",
                color = accentGold,
                fontSize = 26.sp,
                fontWeight = FontWeight.Black,
                fontFamily = FontFamily.Serif,
                letterSpacing = 2.sp,
                modifier = Modifier.align(Alignment.CenterHorizontally).padding(vertical = 8.dp)
            )

            ProfileSummaryCard(userProfile, onOpenAuth)

            SectionTitle("Partida contra la CPU")
            // Each CPU button maps to exactly one GameMode. Only this button and the tournament
            // button use the gold primary style.
            HomeButton(stringResource(R.string.two_players), primary = true) { onStartCpuMatch(GameMode.TWO_PLAYERS) }
            HomeButton("${stringResource(R.string.four_players)} · ${stringResource(R.string.solo_mode)}") {
                onStartCpuMatch(GameMode.FOUR_PLAYERS_SOLO)
            }
            HomeButton("${stringResource(R.string.four_players)} · En Parejas") { onStartCpuMatch(GameMode.FOUR_PLAYERS_PAIRS) }
            HomeButton("Torneo de Maestros", primary = true, onClick = onStartTournament)

            SectionTitle("Multijugador")
            HomeButton(stringResource(R.string.online_mode)) { showOnlineDialog.value = true }

            // A weighted modifier replaces HomeButton's default fillMaxWidth, so Ranking and
            // Perfil split the row width evenly.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                HomeButton("Ranking", modifier = Modifier.weight(1f), onClick = onViewLeaderboard)
                HomeButton("Perfil", modifier = Modifier.weight(1f), onClick = onViewProfile)
            }
            HomeButton("Personalizar", onClick = onViewCustomization)

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly
            ) {
                TextButton(onClick = onOpenAbout) { Text("Acerca de", color = textMuted, fontSize = 12.sp) }
                TextButton(onClick = onViewPrivacyPolicy) { Text("Privacidad", color = textMuted, fontSize = 12.sp) }
                TextButton(onClick = onViewTerms) { Text("Términos", color = textMuted, fontSize = 12.sp) }
            }
        }
    }
}

/**
 * The stats line joins points, wins and globalRank, for example "1200 pts • 35 victorias • Rango
 * #12". Only guests get the sign-in button wired to onOpenAuth.
 */
@Composable
private fun ProfileSummaryCard(user: UserProfile, onOpenAuth: () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = darkSurface)
    ) {
        Row(modifier = Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(
                modifier = Modifier.size(52.dp).clip(CircleShape).background(darkCard),
                contentAlignment = Alignment.Center
            ) {
                Text(getAvatarEmoji(user.avatarUrl), fontSize = 26.sp)
            }
            Spacer(modifier = Modifier.width(12.dp))
            // weight(1f) gives the name column the leftover width, which keeps the optional
            // sign-in button at the end of the row.
            Column(modifier = Modifier.weight(1f)) {
                Text(user.username, color = textWhite, fontSize = 17.sp, fontWeight = FontWeight.Bold)
                Text(
                    "${user.points} pts  •  ${user.wins} victorias  •  Rango #${user.globalRank}",
                    color = goldPrimary,
                    fontSize = 12.sp
                )
            }
            if (user.isGuest) {
                TextButton(onClick = onOpenAuth) { Text("Iniciar sesión", color = accentGold, fontWeight = FontWeight.Bold) }
            }
        }
    }
}

@Composable
private fun SectionTitle(text: String) {
    Text(text.uppercase(), color = textMuted, fontSize = 12.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.sp)
}

/**
 * A caller's modifier replaces the default fillMaxWidth entirely, so callers must supply their own
 * width; the 50dp height is added on top in either case. primary switches the button to
 * goldPrimary with darkBackground text; otherwise it is darkCard with white text.
 */
@Composable
private fun HomeButton(text: String, modifier: Modifier = Modifier.fillMaxWidth(), primary: Boolean = false, onClick: () -> Unit) {
    Button(
        onClick = onClick,
        modifier = modifier.height(50.dp),
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(containerColor = if (primary) goldPrimary else darkCard)
    ) {
        Text(text, color = if (primary) darkBackground else textWhite, fontSize = 15.sp, fontWeight = FontWeight.Bold)
    }
}

/**
 * pin and error are remembered inside the dialog, so both start empty each time it opens, because
 * HomeScreen removes the dialog from composition while its flag is false.
 */
@Composable
private fun JoinRoomDialog(onDismiss: () -> Unit, onJoin: (String) -> Unit) {
    val pin = remember { mutableStateOf("") }
    val error = remember { mutableStateOf<String?>(null) }
    // The confirm button trims the input, so " AB12 " is sent as "AB12". A blank or all-space
    // entry sets the error message instead of calling onJoin, and no other format or length check
    // is made.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Unirse a una sala", color = textWhite, fontWeight = FontWeight.Bold) },
        text = {
            Column {
                // Typing clears any shown error right away, so the message only ever refers to the
                // last submission.
                OutlinedTextField(
                    value = pin.value,
                    onValueChange = { pin.value = it; error.value = null },
                    label = { Text("PIN de la sala") },
                    singleLine = true
                )
                error.value?.let { Text(it, color = Color(0xFFFF5252), fontSize = 12.sp) }
            }
        },
        confirmButton = {
            Button(
                onClick = {
                    val code = pin.value.trim()
                    if (code.isEmpty()) error.value = "Escribe el PIN de la sala" else onJoin(code)
                },
                colors = ButtonDefaults.buttonColors(containerColor = goldPrimary)
            ) { Text("Unirse", color = darkBackground, fontWeight = FontWeight.Bold) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Cancelar", color = textMuted) }
        },
        containerColor = darkSurface
    )
}
