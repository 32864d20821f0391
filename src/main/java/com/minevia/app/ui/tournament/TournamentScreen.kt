/*
 * Renders the domino tournament screen for one tier. It stacks a tier selector, a prize and
 * progress card, a ladder of rounds, and one action button at the bottom. All progress comes in
 * through currentTier and currentRound, and every change goes out through the callbacks. The
 * screen never advances or resets a round itself, so the caller has to pass the new values back
 * for the ladder to update. The only state held here is whether the reset confirmation dialog is
 * open. A round above 10 counts as a finished tournament: the play button becomes a reset button
 * and every ladder row shows as cleared.
 */
package com.minevia.app.ui.tournament

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.minevia.app.data.model.TournamentContestant
import com.minevia.app.data.model.TournamentTier
import com.minevia.app.data.model.getTournamentLadder
import com.minevia.app.ui.theme.accentGold
import com.minevia.app.ui.theme.darkBackground
import com.minevia.app.ui.theme.darkCard
import com.minevia.app.ui.theme.darkSurface
import com.minevia.app.ui.theme.goldPrimary
import com.minevia.app.ui.theme.textMuted
import com.minevia.app.ui.theme.textWhite

/**
 * onTierSelected fires for any tier card tapped, including the one already selected. onStartMatch
 * receives the contestant for the current round together with the tier. onResetTournament fires
 * only after the user confirms in the dialog, which opens from the top bar refresh icon or the
 * champion button.
 */
@Composable
fun TournamentScreen(
    currentTier: TournamentTier,
    currentRound: Int,
    onTierSelected: (TournamentTier) -> Unit,
    onBack: () -> Unit,
    onStartMatch: (TournamentContestant, TournamentTier) -> Unit,
    onResetTournament: (TournamentTier) -> Unit
) {
    // Keyed on currentTier, so the ladder is rebuilt only when the tier changes, not on every
    // recomposition caused by a round change or by the dialog flag toggling.
    val ladder = remember(currentTier) { getTournamentLadder(currentTier) }
    // The screen treats 10 as the last round, so any round past it means the trophy is won;
    // currentRound 11 gives true, while 10 still means the final match is pending.
    val isChampion = currentRound > 10

    // The round is clamped into 1..10 before the lookup, so 11 after a win still resolves to the
    // round 10 contestant and 0 resolves to round 1; if the ladder has no entry with that round,
    // the result is null and no play button is drawn.
    val currentContestant =
        ladder.find { it.round == currentRound.coerceIn(1, 10) }

    // Held with remember rather than rememberSaveable, so an open dialog survives recomposition
    // but closes again if the composition is recreated, for example on a configuration change.
    var showResetConfirmDialog by remember { mutableStateOf(false) }

    if (showResetConfirmDialog) {
        // Confirming closes the dialog first and then reports the tier to onResetTournament; the
        // round in the message is the value passed in, and this screen does not reset it. Tapping
        // outside or pressing Cancelar only closes the dialog.
        AlertDialog(
            onDismissRequest = { showResetConfirmDialog = false },
            title = {
                Text(
                    text = "¿Reiniciar ${currentTier.title}?",
                    fontWeight = FontWeight.Bold,
                    fontSize = 18.sp,
                    color = textWhite
                )
            },
            text = {
                Text(
                    text = "¿Realmente deseas reiniciar este torneo? Perderás tu progreso actual (Ronda $currentRound de 10) y volverás al inicio en la Ronda 1.",
                    color = textMuted,
                    fontSize = 14.sp
                )
            },
            confirmButton = {
                Button(
                    onClick = {
                        showResetConfirmDialog = false
                        onResetTournament(currentTier)
                    },
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFC0392B))
                ) {
                    Text("Sí, Reiniciar", fontWeight = FontWeight.Bold, color = textWhite)
                }
            },
            dismissButton = {
                TextButton(onClick = { showResetConfirmDialog = false }) {
                    Text("Cancelar", color = textMuted)
                }
            },
            shape = RoundedCornerShape(18.dp),
            containerColor = darkSurface
        )
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(darkBackground),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Barra superior
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp, bottom = 10.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // onBack is passed straight through; no local state is changed before leaving.
                IconButton(onClick = onBack) {
                    Icon(Icons.Default.ArrowBack, contentDescription = "Volver", tint = goldPrimary)
                }
                Spacer(modifier = Modifier.width(6.dp))
                // The weighted column takes all leftover width, which pushes the reset icon to the
                // far right of the bar.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = "TORNEOS DE DOMINÓ",
                        color = accentGold,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Black,
                        letterSpacing = 1.sp
                    )
                    Text(
                        text = "Elige tu desafío y escala hasta el Trofeo",
                        color = textMuted,
                        fontSize = 12.sp
                    )
                }
                // Only opens the confirmation; the reset itself happens in the dialog's confirm
                // button.
                IconButton(onClick = { showResetConfirmDialog = true }) {
                    Icon(Icons.Default.Refresh, contentDescription = "Reiniciar torneo actual", tint = goldPrimary)
                }
            }

            // Selector de niveles
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // One card per enum constant, each weighted 1 so the cards share the row width
                // equally whatever the number of tiers.
                TournamentTier.values().forEach { tier ->
                    val isSelected = tier == currentTier
                    // The whole card is tappable; selection shows only through the container color
                    // and a thicker accent border, both derived from comparing the tier with
                    // currentTier.
                    Card(
                        modifier = Modifier
                            .weight(1f)
                            .clickable { onTierSelected(tier) },
                        shape = RoundedCornerShape(12.dp),
                        colors = CardDefaults.cardColors(
                            containerColor = if (isSelected) darkCard else darkSurface.copy(alpha = 0.5f)
                        ),
                        border = if (isSelected) BorderStroke(2.dp, accentGold) else BorderStroke(1.dp, Color(0xFF2A3440))
                    ) {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 4.dp, vertical = 10.dp),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Text(
                                text = tier.iconEmoji,
                                fontSize = 22.sp
                            )
                            Spacer(modifier = Modifier.height(2.dp))
                            // Drops the "Torneo " prefix to fit the narrow card, so a title
                            // "Torneo X" shows as "X"; titles without that prefix appear
                            // unchanged, and maxLines keeps long ones on a single line.
                            Text(
                                text = tier.title.replace("Torneo ", ""),
                                color = if (isSelected) accentGold else textWhite,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold,
                                maxLines = 1
                            )
                            // Each card shows its own tier's reward, not the selected tier's, so
                            // points can be compared before switching.
                            Text(
                                text = "+${tier.rewardPoints} Pts",
                                color = if (isSelected) goldPrimary else textMuted,
                                fontSize = 11.sp,
                                fontWeight = FontWeight.SemiBold
                            )
                        }
                    }
                }
            }

            // Tarjeta del premio / progreso
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(
                    containerColor = if (isChampion) Color(0xFF1B5E20) else darkSurface
                ),
                border = BorderStroke(1.dp, Color(currentTier.badgeColorHex))
            ) {
                // The card around this row switches to a fixed green container once the tournament
                // is won, and its border uses the tier's badge color so each tier looks distinct.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(14.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Circular badge filled with a gradient from the tier's badge color to the
                    // accent gold, with the trophy icon drawn in the background color on top.
                    Box(
                        modifier = Modifier
                            .size(54.dp)
                            .clip(CircleShape)
                            .background(
                                brush = Brush.linearGradient(
                                    listOf(Color(currentTier.badgeColorHex), accentGold)
                                )
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            imageVector = Icons.Default.EmojiEvents,
                            contentDescription = "Trofeo",
                            modifier = Modifier.size(32.dp),
                            tint = darkBackground
                        )
                    }
                    Spacer(modifier = Modifier.width(14.dp))
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // This headline and the line below switch together on isChampion: the
                            // reward points appear as a pending prize during play and as earned
                            // once the tournament is won.
                            Text(
                                text = if (isChampion) "¡TORNEO SUPERADO!" else "PREMIO: +${currentTier.rewardPoints} PUNTOS",
                                color = accentGold,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Black
                            )
                        }
                        // While in progress this reads, for example, "Progreso: Ronda 4 de 10"
                        // followed by the tier's difficulty label.
                        Text(
                            text = if (isChampion) "Has conquistado el ${currentTier.title} y ganado ${currentTier.rewardPoints} puntos." else "Progreso: Ronda $currentRound de 10  •  ${currentTier.difficultyLabel}",
                            color = textWhite,
                            fontSize = 12.sp
                        )
                    }
                }
            }

            Spacer(modifier = Modifier.height(14.dp))

            // Ladder de rondas (1 a 10)
            LazyColumn(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The LazyColumn holding these items has weight 1, so it takes all the height
                // between the prize card and the action button and scrolls inside that space,
                // keeping the button pinned at the bottom. Each contestant row is classified
                // against currentRound.
                items(ladder) { contestant ->
                    val isCleared = contestant.round < currentRound
                    // With currentRound 4, rounds 1 to 3 are cleared, round 4 is current and
                    // rounds 5 to 10 are locked. After a win, with currentRound 11, every round is
                    // below it, so all rows are cleared; the champion checks here and on the next
                    // line keep any row from being current or locked.
                    val isCurrent = contestant.round == currentRound && !isChampion
                    // Locked rows are not disabled, only dimmed to 45 percent opacity by the alpha
                    // on the row below; nothing in a ladder row is clickable.
                    val isLocked = contestant.round > currentRound && !isChampion

                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .alpha(if (isLocked) 0.45f else 1.0f),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Línea conectora lateral
                        Box(
                            modifier = Modifier
                                .width(2.dp)
                                .height(60.dp)
                                .background(
                                    if (contestant.round == 1) Color.Transparent else accentGold.copy(alpha = 0.4f)
                                )
                        )

                        // The thin box before this card is the side connector line; it is
                        // transparent for round 1, so the line starts at the second row.
                        Card(
                            modifier = Modifier
                                .weight(1f)
                                .padding(vertical = 2.dp),
                            shape = RoundedCornerShape(12.dp),
                            colors = CardDefaults.cardColors(
                                containerColor = when {
                                    // isCurrent and isCleared can never both be true, since a
                                    // round cannot be both equal to and below currentRound, so the
                                    // order of these branches does not change the result; locked
                                    // rows fall to the else branch.
                                    isCurrent -> darkCard
                                    isCleared -> Color(0xFF1B2A22)
                                    else -> darkSurface
                                }
                            ),
                            border = if (isCurrent) BorderStroke(1.5.dp, accentGold) else BorderStroke(1.dp, Color(0xFF2D424A))
                        ) {
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(12.dp),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // Número de Ronda / Icono de completado
                                Box(
                                    modifier = Modifier
                                        .size(36.dp)
                                        .clip(CircleShape)
                                        .background(
                                            when {
                                                // Same three states as the card color: cleared,
                                                // current, and everything else.
                                                isCleared -> Color(0xFF4CAF50)
                                                isCurrent -> accentGold
                                                else -> Color(0xFF334150)
                                            }
                                        ),
                                    contentAlignment = Alignment.Center
                                ) {
                                    // Cleared rounds replace the number with a check icon; current
                                    // and locked rounds show the round number, drawn dark on the
                                    // gold current circle for contrast.
                                    if (isCleared) {
                                        Icon(
                                            imageVector = Icons.Default.CheckCircle,
                                            contentDescription = "Superado",
                                            tint = Color.White,
                                            modifier = Modifier.size(20.dp)
                                        )
                                    } else {
                                        Text(
                                            text = "${contestant.round}",
                                            color = if (isCurrent) darkBackground else textWhite,
                                            fontWeight = FontWeight.Black,
                                            fontSize = 14.sp
                                        )
                                    }
                                }

                                Spacer(modifier = Modifier.width(12.dp))

                                Column(
                                    modifier = Modifier.weight(1f),
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.Start
                                ) {
                                    Row(verticalAlignment = Alignment.CenterVertically) {
                                        Text(
                                            text = contestant.avatar,
                                            fontSize = 18.sp
                                        )
                                        Spacer(modifier = Modifier.width(4.dp))
                                        Text(
                                            text = contestant.name,
                                            color = if (isCurrent) accentGold else textWhite,
                                            fontSize = 14.sp,
                                            fontWeight = FontWeight.Bold
                                        )
                                    }
                                    // The description is wrapped in literal quote marks and cut to
                                    // one line with an ellipsis, so a long description never makes
                                    // the row taller.
                                    Text(
                                        text = "\"${contestant.description}\"",
                                        color = textMuted,
                                        fontSize = 11.sp,
                                        fontStyle = FontStyle.Italic,
                                        maxLines = 1,
                                        overflow = TextOverflow.Ellipsis
                                    )
                                }

                                // Chip de Nivel de bot
                                Column(
                                    horizontalAlignment = Alignment.End,
                                    verticalArrangement = Arrangement.Top
                                ) {
                                    // The level label is the round number itself, so round 7's
                                    // contestant always shows "IA Nivel 7" whatever the tier.
                                    Text(
                                        text = "IA Nivel ${contestant.round}",
                                        color = if (isCurrent) accentGold else goldPrimary,
                                        fontSize = 11.sp,
                                        fontWeight = FontWeight.Bold
                                    )
                                }
                            }
                        }
                    }
                }
            }

            Spacer(modifier = Modifier.height(14.dp))

            // Botón principal de acción
            if (isChampion) {
                // Once the tournament is won there is no next match, so this button opens the same
                // confirmation dialog as the top bar icon instead of resetting directly.
                Button(
                    onClick = { showResetConfirmDialog = true },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(52.dp),
                    shape = RoundedCornerShape(14.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = goldPrimary)
                ) {
                    // The icon has no content description because the text beside it already says
                    // what the button does.
                    Icon(imageVector = Icons.Default.Refresh, contentDescription = null, tint = darkBackground)
                    Spacer(modifier = Modifier.width(8.dp))
                    Text(
                        text = "Reiniciar Torneo (${currentTier.title})",
                        color = darkBackground,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            } else {
                // The contestant found by the clamped lookup is captured as current, so the button
                // label and the callback refer to the same entry; when no contestant was found,
                // the bottom area stays empty.
                currentContestant?.let { current ->
                    Button(
                        onClick = { onStartMatch(current, currentTier) },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(52.dp),
                        shape = RoundedCornerShape(14.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = goldPrimary)
                    ) {
                        Icon(imageVector = Icons.Default.PlayArrow, contentDescription = null, tint = darkBackground)
                        Spacer(modifier = Modifier.width(8.dp))
                        // The round number in the label comes from currentRound as passed in,
                        // while the name comes from the clamped lookup.
                        Text(
                            text = "Jugar Ronda $currentRound vs ${current.name}",
                            color = darkBackground,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }
        }
    }
}
