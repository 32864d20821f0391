/*
 * Runs one local domino match on screen. LocalDominoEngine holds the rules and the state.
 * DominoAiPlayer picks moves for the CPU seats. A TableView snapshot, copied after every engine
 * call, drives all drawing and relaunches the CPU effect. User moves come from tile taps,
 * end-marker taps or drags of hand tiles; each ends in an engine call and a new snapshot. The
 * chain is laid out by DominoSnakeLayout and scaled to fit the table. The end markers record their
 * screen positions so that drops can be matched to them.
 */
package com.minevia.app.ui.game

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.minevia.app.audio.AudioEngine
import com.minevia.app.data.model.DOMINO_EMOTIONS
import com.minevia.app.data.model.DominoTile
import com.minevia.app.data.model.GameMode
import com.minevia.app.data.model.GameTable
import com.minevia.app.data.model.PlacedTile
import com.minevia.app.data.model.PlayEnd
import com.minevia.app.data.model.TileDesign
import com.minevia.app.data.model.TournamentTier
import com.minevia.app.engine.AiDifficulty
import com.minevia.app.engine.DominoAiPlayer
import com.minevia.app.engine.LocalDominoEngine
import com.minevia.app.ui.theme.GoldDark
import com.minevia.app.ui.theme.NeonCyan
import com.minevia.app.ui.theme.NeonPink
import com.minevia.app.ui.theme.accentGold
import com.minevia.app.ui.theme.darkBackground
import com.minevia.app.ui.theme.darkCard
import com.minevia.app.ui.theme.darkSurface
import com.minevia.app.ui.theme.goldPrimary
import com.minevia.app.ui.theme.textMuted
import com.minevia.app.ui.theme.textWhite
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.roundToInt

// The engine always seats the user first.
private const val USER_ID = "player_user"

/**
 * What the board shows, copied out of the engine after every change: the engine's own lists are
 * plain mutable ones that Compose cannot observe.
 */
private data class TableView(
    val chain: List<PlacedTile>,
    val hands: List<List<DominoTile>>,
    val boneyard: Int,
    val turn: Int,
    val over: Boolean
)

/**
 * Each list is copied, so the snapshot stays fixed while the engine keeps mutating. TableView is a
 * data class, so an engine call that changes nothing (for example a refused play) yields an equal
 * snapshot. Assigning that equal snapshot triggers no recomposition and does not restart the
 * effects keyed on it.
 */
private fun LocalDominoEngine.view() =
    TableView(boardChain.toList(), players.map { it.hand.toList() }, boneyard.size, currentTurnIndex, isGameOver)

@Composable
fun GameBoardScreen(
    gameMode: GameMode,
    gameTable: GameTable,
    tileDesign: TileDesign,
    audioEngine: AudioEngine,
    tournamentRivalName: String?,
    tournamentRound: Int?,
    tournamentTier: TournamentTier?,
    pointsReward: Int?,
    aiDifficulty: AiDifficulty,
    onExitGame: () -> Unit,
    onShareVictory: (String, Int) -> Unit,
    onMatchWin: (Int) -> Unit,
    onMatchLoss: () -> Unit,
    onTournamentFinish: (Boolean) -> Unit
) {
    // The engine and the AI are created once while this screen stays in composition. Later changes
    // to gameMode, the rival name or aiDifficulty are not picked up by them.
    val engine = remember { LocalDominoEngine(gameMode, tournamentRivalName) }
    val ai = remember { DominoAiPlayer(aiDifficulty) }
    var view by remember { mutableStateOf(engine.view()) }
    // This is the tile waiting for the user to choose an end. tileTapped sets it only for a tile
    // that fits both ends, and playAt clears it after every attempt.
    val selected = remember { mutableStateOf<DominoTile?>(null) }
    val floatingReaction = remember { mutableStateOf<String?>(null) }
    // The tile being dragged and its centre in root pixels, drawn above everything.
    var dragged by remember { mutableStateOf<Pair<DominoTile, Offset>?>(null) }
    // Holds the root-pixel centre of each end marker, rewritten whenever the marker is laid out.
    // endAt reads it to match drops. An entry for an end that is no longer shown can stay in the
    // map, but it is never read, because endAt only looks up the current markers.
    val markerCenters = remember { mutableStateMapOf<PlayEnd, Offset>() }
    val handScroll = rememberScrollState()
    val scope = rememberCoroutineScope()
    // A drop counts for a marker when it lands within 44 dp of the marker's centre. The distance
    // is converted to pixels once here, because the drop points and marker centres are both in
    // root pixels.
    val dropRadius = with(LocalDensity.current) { 44.dp.toPx() }

    // Outside a tournament the reward is ApiClient.recordMatchResult's own default.
    val reward = pointsReward ?: 3
    // Seat 0 is the user. The user may act only while the snapshot's turn is 0 and the match is
    // not over.
    val userTurn = !view.over && view.turn == 0
    // Recomputed only when the snapshot changes. Each entry pairs a tile with the list of ends it
    // fits. The marker highlight and the hand's playable flag both read these entries.
    val legal = remember(view) { engine.getLegalMoves(0) }
    // In the pairs mode the user wins with team 1, so a win by the user's partner also counts. In
    // the other modes only the user's own id does.
    val userWon = view.over &&
        if (gameMode == GameMode.FOUR_PLAYERS_PAIRS) engine.winningTeam == 1 else engine.winnerId == USER_ID
    // The layout is rebuilt only when the chain itself changes, not on every turn or boneyard
    // change.
    val (nodes, ends) = remember(view.chain) { DominoSnakeLayout().layout(view.chain) }
    // HEAD is the chain's first tile (left end), TAIL its last (right end); an empty board has
    // one opening spot in the middle.
    val markers = if (view.chain.isEmpty()) listOf(Triple(PlayEnd.INITIAL, Offset.Zero, null))
    else listOf(Triple(PlayEnd.HEAD, ends.leftEnd, ends.leftEndValue), Triple(PlayEnd.TAIL, ends.rightEnd, ends.rightEndValue))

    // Outside the user's turn this refuses without calling the engine, thanks to the
    // short-circuit. Either way it clears the selection and refreshes the snapshot. The Boolean
    // tells a drag whether the tile was taken, so an untaken tile can spring back.
    fun playAt(tile: DominoTile, end: PlayEnd): Boolean {
        val played = userTurn && engine.playTile(USER_ID, tile.id, end)
        if (played) audioEngine.playTileSound(gameTable)
        selected.value = null
        view = engine.view()
        return played
    }

    // Returns the first current marker whose recorded centre lies within dropRadius of pos, or
    // null. A marker that has not been laid out yet has no centre and never matches. Example: a
    // drop 30 dp from the TAIL marker's centre and 80 dp from HEAD returns TAIL.
    fun endAt(pos: Offset): PlayEnd? = markers.firstOrNull { (end, _, _) ->
        markerCenters[end]?.let { (it - pos).getDistance() < dropRadius } == true
    }?.first

    // After a finished tournament match, the result is reported to the tournament before exiting.
    // Leaving a tournament match that is still running reports nothing and only exits.
    val leave = {
        if (view.over && tournamentTier != null) onTournamentFinish(userWon)
        onExitGame()
    }
    // The system back gesture takes the same path as the arrow and the result card's button.
    BackHandler(onBack = leave)

    // The CPUs: after a short pause the CPU in turn draws while it has no move, then plays its
    // AI's choice or passes. Each change of the view relaunches this for the next seat.
    LaunchedEffect(view) {
        // Only CPU seats act here. On the user's turn, or once the match is over, the effect
        // returns at once and the screen waits for input.
        val cpu = engine.players[view.turn]
        if (view.over || !cpu.isCpu) return@LaunchedEffect
        // If the snapshot changes or the screen leaves during this pause, the effect is cancelled
        // here, before it touches the engine.
        delay(900)
        var moves = engine.getLegalMoves(view.turn)
        // The CPU draws one tile at a time and rereads its legal moves after each draw. It stops
        // as soon as a move exists or drawTile returns null.
        while (moves.isEmpty() && engine.drawTile(cpu.id) != null) moves = engine.getLegalMoves(view.turn)
        // Because the CPU draws before asking the AI, an empty move list at this point means the
        // boneyard could not supply a tile that fits.
        val move = ai.chooseMove(moves, cpu.hand)
        if (move == null) engine.passTurn(cpu.id)
        else if (engine.playTile(cpu.id, move.first.id, move.second)) audioEngine.playTileSound(gameTable)
        // This new snapshot relaunches the effect for the next seat. Consecutive CPU seats
        // therefore play one after another, each after its own pause, until the turn returns to
        // the user.
        view = engine.view()
    }

    // Keyed on the over flag alone, so the win or loss callback fires once, when the flag turns
    // true, rather than on every later snapshot.
    LaunchedEffect(view.over) {
        if (view.over) {
            if (userWon) onMatchWin(reward) else onMatchLoss()
        }
    }

    // Each new reaction text restarts the timer. Tapping the same reaction again while it is shown
    // does not restart it, because the key is unchanged.
    LaunchedEffect(floatingReaction.value) {
        if (floatingReaction.value != null) clearFloatingReactionAfterDelay(floatingReaction)
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(darkBackground)
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(12.dp)
        ) {
            // Barra superior
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(onClick = leave) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Salir", tint = goldPrimary)
                }
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = if (tournamentTier != null) "RONDA $tournamentRound · ${tournamentTier.title.uppercase()}"
                        else gameMode.displayName.uppercase(),
                        color = accentGold,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Black
                    )
                    Text(
                        text = when {
                            view.over -> "Partida terminada"
                            userTurn -> "Tu turno"
                            else -> "Turno de ${engine.players[view.turn].name}"
                        },
                        color = if (userTurn) NeonCyan else textMuted,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                }
                Text(
                    text = "Pozo: ${view.boneyard}",
                    color = textWhite,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier
                        .background(darkCard, RoundedCornerShape(10.dp))
                        .padding(horizontal = 10.dp, vertical = 6.dp)
                )
            }
            if (tournamentRivalName != null) {
                Text(
                    text = "Rival: $tournamentRivalName",
                    color = textMuted,
                    fontSize = 12.sp,
                    modifier = Modifier.padding(start = 12.dp)
                )
            }

            // Rivales (y compañero): fichas que les quedan
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 6.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                engine.players.forEachIndexed { index, player ->
                    if (index == 0) return@forEachIndexed
                    val inTurn = !view.over && view.turn == index
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .background(darkSurface, RoundedCornerShape(10.dp))
                            .border(1.dp, if (inTurn) NeonCyan else Color(0xFF2A3440), RoundedCornerShape(10.dp))
                            .padding(6.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(player.name, color = if (inTurn) NeonCyan else textWhite, fontSize = 11.sp, maxLines = 1)
                        val count = view.hands[index].size
                        Text(if (count == 1) "1 ficha" else "$count fichas", color = textMuted, fontSize = 11.sp)
                    }
                }
            }

            // Mesa
            BoxWithConstraints(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .padding(vertical = 8.dp)
                    .clip(RoundedCornerShape(20.dp))
                    .background(
                        Brush.radialGradient(
                            listOf(Color(gameTable.primaryColorHex).copy(alpha = 0.75f), Color(gameTable.primaryColorHex))
                        )
                    )
                    .border(2.dp, GoldDark, RoundedCornerShape(20.dp))
            ) {
                // The chain is centred on the origin; it shrinks to fit when it outgrows the table.
                val scale = minOf(
                    1f,
                    maxWidth.value / (ends.maxX - ends.minX + 110f),
                    maxHeight.value / (ends.maxY - ends.minY + 110f)
                )
                // The scale above is the table size divided by the chain's extent plus 110, capped
                // at 1. Example: a chain 500 wide on a table 360 wide gives 360 / 610 ≈ 0.59,
                // while a short chain stays at full size.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .scale(scale),
                    contentAlignment = Alignment.Center
                ) {
                    // Each child is centred first by contentAlignment. Adding half the tile's size
                    // to xDp and yDp then puts the tile's top-left corner at that point, measured
                    // from the table centre.
                    nodes.forEach { node ->
                        DominoTileCanvas(
                            leftDots = node.leftValue,
                            rightDots = node.rightValue,
                            isHorizontal = node.isHorizontal,
                            design = tileDesign,
                            width = node.widthDp.dp,
                            height = node.heightDp.dp,
                            modifier = Modifier
                                .offset((node.xDp + node.widthDp / 2f).dp, (node.yDp + node.heightDp / 2f).dp)
                                .semantics { contentDescription = "Mesa ${node.tile.tile.left}-${node.tile.tile.right}" }
                        )
                    }
                    // A marker lights when the selected tile fits its end, or when a dragged tile
                    // is within drop range of it. On an empty board the single INITIAL marker
                    // carries no value and shows a star.
                    markers.forEach { (end, at, value) ->
                        val fits = selected.value?.let { tile -> legal.any { it.first == tile && end in it.second } } == true
                        val lit = fits || dragged?.let { endAt(it.second) } == end
                        // The marker records its root centre on every layout, scale included, and
                        // endAt compares drops against that point. A tap plays the selected tile
                        // at this end; with nothing selected the tap does nothing.
                        Box(
                            modifier = Modifier
                                .offset(at.x.dp, at.y.dp)
                                .size(34.dp)
                                .onGloballyPositioned { markerCenters[end] = it.boundsInRoot().center }
                                .clip(CircleShape)
                                .background(if (lit) accentGold else darkCard.copy(alpha = 0.85f))
                                .border(2.dp, goldPrimary, CircleShape)
                                .clickable { selected.value?.let { playAt(it, end) } }
                                .semantics {
                                    contentDescription = when (end) {
                                        PlayEnd.HEAD -> "Extremo izquierdo: $value"
                                        PlayEnd.TAIL -> "Extremo derecho: $value"
                                        PlayEnd.INITIAL -> "Salida"
                                    }
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = value?.toString() ?: "★",
                                color = if (lit) darkBackground else accentGold,
                                fontSize = 15.sp,
                                fontWeight = FontWeight.Black
                            )
                        }
                    }
                }
            }

            // Reacciones y acciones de turno
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A tap only sets the floating text over the board, and a later tap replaces it.
                // The emotion's name becomes the description for screen readers.
                DOMINO_EMOTIONS.forEach { emotion ->
                    Text(
                        text = emotion.emoji,
                        fontSize = 22.sp,
                        modifier = Modifier
                            .clip(CircleShape)
                            .clickable { floatingReaction.value = "${emotion.emoji} ${emotion.shout}" }
                            .semantics { contentDescription = emotion.name }
                            .padding(6.dp)
                    )
                }
                // The weight spacer pushes the draw and pass buttons to the right. After a draw,
                // the new snapshot recomputes legal, so the draw button stays enabled only while
                // the hand still has no move.
                Spacer(modifier = Modifier.weight(1f))
                // Drawing is allowed only without a legal move while the boneyard has tiles, and
                // passing only without a legal move once it is empty.
                Button(
                    onClick = {
                        engine.drawTile(USER_ID)
                        view = engine.view()
                    },
                    enabled = userTurn && legal.isEmpty() && view.boneyard > 0,
                    shape = RoundedCornerShape(10.dp),
                    contentPadding = PaddingValues(horizontal = 12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = goldPrimary, contentColor = darkBackground)
                ) {
                    Text("Robar", fontWeight = FontWeight.Bold)
                }
                Spacer(modifier = Modifier.width(6.dp))
                Button(
                    onClick = {
                        engine.passTurn(USER_ID)
                        view = engine.view()
                    },
                    enabled = userTurn && legal.isEmpty() && view.boneyard == 0,
                    shape = RoundedCornerShape(10.dp),
                    contentPadding = PaddingValues(horizontal = 12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = darkCard, contentColor = textWhite)
                ) {
                    Text("Pasar", fontWeight = FontWeight.Bold)
                }
            }

            // Mano del jugador
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // User scrolling of the hand row is disabled. The row moves only through these
                // arrows and the horizontal drags that HandTile forwards.
                IconButton(onClick = { scope.launch { scrollHandBackward(handScroll) } }) {
                    Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, contentDescription = "Fichas anteriores", tint = goldPrimary)
                }
                Row(
                    modifier = Modifier
                        .weight(1f)
                        .horizontalScroll(handScroll, enabled = false)
                        .padding(vertical = 14.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Each tile is keyed by its id, so it keeps its own drag and spring-back state
                    // when other tiles leave the hand.
                    view.hands[0].forEach { tile ->
                        key(tile.id) {
                            // A tap goes through TileTapLambda with the current turn flag and the
                            // shared selection, and the snapshot is refreshed afterwards. A drop
                            // succeeds only when endAt finds a marker and playAt accepts the tile
                            // there.
                            HandTile(
                                tile = tile,
                                design = tileDesign,
                                playable = userTurn && legal.any { it.first == tile },
                                isSelected = selected.value == tile,
                                canDrag = userTurn,
                                onTap = {
                                    TileTapLambda(userTurn, engine, audioEngine, gameTable, selected)(tile)
                                    view = engine.view()
                                },
                                onDragUpdate = { pos -> dragged = pos?.let { tile to it } },
                                onDrop = { pos -> endAt(pos)?.let { playAt(tile, it) } == true },
                                onScroll = { dx -> scope.launch { scrollHandByDelta(handScroll, dx) } }
                            )
                        }
                    }
                }
                IconButton(onClick = { scope.launch { scrollHandForward(handScroll) } }) {
                    Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = "Fichas siguientes", tint = goldPrimary)
                }
            }
        }

        // The reaction is drawn after the board column, so it floats above the board. It
        // disappears when the effect keyed on it clears the value.
        floatingReaction.value?.let { reaction ->
            Text(
                text = reaction,
                color = textWhite,
                fontSize = 18.sp,
                fontWeight = FontWeight.Black,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(24.dp)
                    .background(darkCard.copy(alpha = 0.92f), RoundedCornerShape(16.dp))
                    .border(1.dp, NeonPink, RoundedCornerShape(16.dp))
                    .padding(horizontal = 16.dp, vertical = 10.dp)
            )
        }

        // The lifted tile is drawn here, outside the scrolling hand, so it can move across the
        // whole screen. pos is the tile's centre, so half of the 34 × 68 dp size is subtracted to
        // get its top-left corner.
        dragged?.let { (tile, pos) ->
            DominoTileCanvas(
                leftDots = tile.left,
                rightDots = tile.right,
                isHorizontal = false,
                design = tileDesign,
                width = 34.dp,
                height = 68.dp,
                modifier = Modifier.offset {
                    IntOffset((pos.x - 17.dp.toPx()).roundToInt(), (pos.y - 34.dp.toPx()).roundToInt())
                }
            )
        }

        if (view.over) {
            // Lists each player whose team equals winningTeam, joined with " y ", so in the pairs
            // mode both partners are named.
            val winners = engine.players.filter { it.team == engine.winningTeam }.joinToString(" y ") { it.name }
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.6f)),
                contentAlignment = Alignment.Center
            ) {
                Card(
                    modifier = Modifier.padding(24.dp),
                    shape = RoundedCornerShape(20.dp),
                    colors = CardDefaults.cardColors(containerColor = darkSurface),
                    border = BorderStroke(2.dp, if (userWon) accentGold else NeonPink)
                ) {
                    Column(
                        modifier = Modifier.padding(22.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(if (userWon) "🏆" else "😔", fontSize = 44.sp)
                        Text(
                            text = if (userWon) "¡VICTORIA!" else "DERROTA",
                            color = if (userWon) accentGold else NeonPink,
                            fontSize = 26.sp,
                            fontWeight = FontWeight.Black
                        )
                        Spacer(modifier = Modifier.height(6.dp))
                        Text("Ganador: $winners", color = textWhite, fontSize = 15.sp, textAlign = TextAlign.Center)
                        Text("Por ${engine.winReason}", color = textMuted, fontSize = 13.sp)
                        if (userWon) {
                            Text("+$reward puntos", color = goldPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                        }
                        Spacer(modifier = Modifier.height(14.dp))
                        if (userWon) {
                            // The shared text names the tournament tier when there is one,
                            // otherwise the game mode. It is sent together with the same reward
                            // shown above.
                            Button(
                                onClick = {
                                    onShareVictory("🏆 ¡Victoria por ${engine.winReason} en ${tournamentTier?.title ?: gameMode.displayName}!", reward)
                                },
                                shape = RoundedCornerShape(12.dp),
                                colors = ButtonDefaults.buttonColors(containerColor = goldPrimary, contentColor = darkBackground)
                            ) {
                                Icon(Icons.Default.Share, contentDescription = null)
                                Spacer(modifier = Modifier.width(6.dp))
                                Text("Compartir victoria", fontWeight = FontWeight.Bold)
                            }
                        }
                        // Leaving from the result card goes through leave, so a tournament result
                        // is reported before the exit.
                        OutlinedButton(onClick = leave, shape = RoundedCornerShape(12.dp)) {
                            Text(if (tournamentTier != null) "Volver al torneo" else "Salir", color = textWhite)
                        }
                    }
                }
            }
            // The confetti is drawn last, so it falls over the result card as well as the board.
            if (userWon) ConfettiEffect(Modifier.fillMaxSize())
        }
    }
}

/**
 * A tile of the user's hand. A tap plays or selects it; a mostly vertical drag lifts it (the
 * board draws it where onDragUpdate reports) to drop on an end marker, and it springs back when
 * dropped elsewhere; a mostly horizontal drag scrolls the hand instead.
 */
@Composable
private fun HandTile(
    tile: DominoTile,
    design: TileDesign,
    playable: Boolean,
    isSelected: Boolean,
    canDrag: Boolean,
    onTap: () -> Unit,
    onDragUpdate: (Offset?) -> Unit,
    onDrop: (Offset) -> Boolean,
    onScroll: (Float) -> Unit
) {
    // The lifted tile's offset from where the drag began, in pixels. It grows with each move and
    // is reset to zero after a successful drop.
    val dragDelta = remember { mutableStateOf(Offset.Zero) }
    // The tile's resting centre in root pixels. Adding dragDelta gives the point reported to the
    // board and tested as the drop position.
    val tileRootPosition = remember { mutableStateOf(Offset.Zero) }
    val isDragging = remember { mutableStateOf(false) }
    // True while the tile springs back. A drag that starts during the spring-back cannot lift the
    // tile; it can only scroll the hand.
    val isReturning = remember { mutableStateOf(false) }
    // This one is kept as State rather than delegated, because the spring-back helpers receive it
    // and call its current value themselves.
    val currentOnDragUpdate = rememberUpdatedState(onDragUpdate)
    // The gesture block restarts only when canDrag changes. These updated states let that
    // long-lived block call the board's latest callbacks.
    val currentOnDrop by rememberUpdatedState(onDrop)
    val currentOnScroll by rememberUpdatedState(onScroll)
    val scope = rememberCoroutineScope()

    // Modifier order matters here. The position is recorded before the selection offset, so a
    // selected tile's lift of -10 dp does not shift the drop origin. A tile being dragged is
    // dimmed to 0.3 while the board draws its moving copy.
    DominoTileCanvas(
        leftDots = tile.left,
        rightDots = tile.right,
        isHorizontal = false,
        design = design,
        width = 34.dp,
        height = 68.dp,
        modifier = Modifier
            .onGloballyPositioned { tileRootPosition.value = it.boundsInRoot().center }
            .offset(y = if (isSelected) (-10).dp else 0.dp)
            .alpha(if (isDragging.value) 0.3f else if (playable) 1f else 0.5f)
            .border(2.dp, if (isSelected) accentGold else Color.Transparent, RoundedCornerShape(5.dp))
            .pointerInput(canDrag) {
                // The lift decision is made on the first movement of each drag. It is null until
                // then, true for a lift, and false for a hand scroll.
                var lifted: Boolean? = null
                detectDragGestures(
                    onDragStart = { lifted = null },
                    onDragEnd = {
                        if (lifted == true) {
                            // The drop point is the resting centre plus the accumulated drag. A
                            // true result means the board played the tile, so the tile resets in
                            // place and does not spring back.
                            if (currentOnDrop(tileRootPosition.value + dragDelta.value)) {
                                dragDelta.value = Offset.Zero
                                isDragging.value = false
                                // Passing null tells the board to stop drawing the lifted copy.
                                currentOnDragUpdate.value(null)
                            } else scope.launch {
                                isReturning.value = true
                                springReturnDamped(dragDelta, currentOnDragUpdate, tileRootPosition, isDragging, isReturning)
                            }
                        }
                    },
                    onDragCancel = {
                        if (lifted == true) scope.launch {
                            // A cancelled lift springs back as well, but with the default spring
                            // instead of the damped one used after a missed drop.
                            isReturning.value = true
                            springReturnDefault(dragDelta, currentOnDragUpdate, tileRootPosition, isDragging, isReturning)
                        }
                    }
                ) { change, amount ->
                    change.consume()
                    if (lifted == null) {
                        // Example: a first move of (3, -12) px lifts the tile, while (15, 4) px
                        // scrolls the hand for the rest of that drag. A lift also needs canDrag
                        // and no spring-back in progress.
                        lifted = canDrag && !isReturning.value && abs(amount.y) > abs(amount.x)
                        isDragging.value = lifted == true
                    }
                    if (lifted == true) {
                        // Every move adds to the offset and reports the new centre to the board.
                        // The board uses that centre to light the marker within drop range.
                        dragDelta.value += amount
                        currentOnDragUpdate.value(tileRootPosition.value + dragDelta.value)
                    } else currentOnScroll(amount.x)
                }
            }
            .clickable(onClick = onTap)
            .semantics { contentDescription = "Ficha ${tile.left}-${tile.right}" }
    )
}

/**
 * A tap on a hand tile (through TileTapLambda): a tile that fits one end is played there with the
 * table's sound, one that fits both ends becomes selected until an end marker is tapped, and one
 * that fits none is not played.
 */
fun tileTapped(enabled: Boolean, engine: LocalDominoEngine, audio: AudioEngine, table: GameTable, selected: MutableState<DominoTile?>, tile: DominoTile) {
    // Outside the user's turn a tap changes nothing, and it does not even clear an existing
    // selection.
    if (!enabled) return
    // These are seat 0's legal moves. A tile with no entry gets an empty list of ends.
    val ends = engine.getLegalMoves(0).find { it.first == tile }?.second.orEmpty()
    if (ends.size > 1) {
        selected.value = tile
        return
    }
    // A tile with a single end is played right away. When the play is refused, or the tile fits
    // nowhere, the selection is still cleared, so tapping such a tile drops any earlier selection.
    if (ends.size == 1 && engine.playTile(USER_ID, tile.id, ends[0])) audio.playTileSound(table)
    selected.value = null
}
