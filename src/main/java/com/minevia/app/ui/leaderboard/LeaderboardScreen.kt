/*
 * Shows the top-100 ranking fetched once through ApiClient, and highlights the row whose id equals
 * currentUserId. Two nullable variables give three states: loading while both are null, the
 * message once the request fails, and the list once it succeeds. The error branch is checked
 * first, so it wins if both are set. There is no retry, so a failed load keeps showing the message
 * until the screen leaves composition and comes back.
 */
package com.minevia.app.ui.leaderboard

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.minevia.app.R
import com.minevia.app.data.model.LeaderboardPlayer
import com.minevia.app.data.model.getAvatarEmoji
import com.minevia.app.network.ApiClient
import com.minevia.app.ui.theme.accentGold
import com.minevia.app.ui.theme.darkBackground
import com.minevia.app.ui.theme.darkCard
import com.minevia.app.ui.theme.darkSurface
import com.minevia.app.ui.theme.goldPrimary
import com.minevia.app.ui.theme.textMuted
import com.minevia.app.ui.theme.textWhite

@Composable
fun LeaderboardScreen(currentUserId: String, onBack: () -> Unit) {
    // Both stay null while the request runs, which is the loading state.
    var players by remember { mutableStateOf<List<LeaderboardPlayer>?>(null) }
    var error by remember { mutableStateOf<String?>(null) }

    // Keyed on Unit, the request runs once per entry into composition and is not repeated on
    // recomposition. If the call is still suspended when the screen leaves, the effect's coroutine
    // is cancelled. Failure details are dropped in favor of a fixed message.
    LaunchedEffect(Unit) {
        ApiClient().getLeaderboardTop100()
            .onSuccess { players = it }
            .onFailure { error = "No se pudo cargar el ranking. Revisa tu conexión." }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(darkBackground)
            .padding(16.dp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp, bottom = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = onBack, content = LeaderboardScreenContent.backArrowIcon)
            Spacer(modifier = Modifier.width(6.dp))
            Text(
                text = stringResource(R.string.leaderboard_title),
                color = accentGold,
                fontSize = 18.sp,
                fontWeight = FontWeight.Black,
                letterSpacing = 1.sp
            )
        }

        // The values are copied to locals because delegated state properties cannot be smart-cast,
        // so each branch reads a stable, null-checked value.
        val list = players
        val message = error
        when {
            message != null -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(message, color = textMuted, fontSize = 14.sp, textAlign = TextAlign.Center)
            }
            list == null -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = goldPrimary)
            }
            else -> LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // LazyColumn keys must be unique, so two players sharing an id fail at runtime. An
                // empty successful list shows no rows, only the trailing item.
                items(list, key = { it.id }) { player ->
                    LeaderboardRow(player, isCurrentUser = player.id == currentUserId)
                }
                item(content = LeaderboardScreenContent.bottomSpacer)
            }
        }
    }
}

/**
 * The current user's row gets darkCard, a 2dp gold border, a gold name and a "(Tú)" suffix. Other
 * rows use darkSurface with no border.
 */
@Composable
private fun LeaderboardRow(player: LeaderboardPlayer, isCurrentUser: Boolean) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = if (isCurrentUser) darkCard else darkSurface),
        border = if (isCurrentUser) BorderStroke(2.dp, accentGold) else null
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Ranks 1 to 3 are shown in gold. The fixed 44dp width keeps avatars aligned whether
            // the label is #7 or #100.
            Text(
                text = "#${player.rank}",
                color = if (player.rank <= 3) accentGold else textMuted,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.width(44.dp)
            )
            Text(text = getAvatarEmoji(player.avatarUrl), fontSize = 24.sp)
            Spacer(modifier = Modifier.width(10.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = if (isCurrentUser) "${player.username} (Tú)" else player.username,
                    color = if (isCurrentUser) accentGold else textWhite,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // winRate is printed as given with a percent sign, so 62 becomes "62% de éxito";
                // no rounding happens here.
                Text(
                    text = "${player.wins} victorias · ${player.winRate}% de éxito",
                    color = textMuted,
                    fontSize = 12.sp
                )
            }
            Text(
                text = "${player.points} pts",
                color = goldPrimary,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
