/*
 * Runs one domino round in memory. Construction deals a shuffled double-six set and picks who
 * opens, then callers drive turns through playTile, drawTile and passTurn, each rejected unless
 * the given id belongs to the player at currentTurnIndex. getLegalMoves reads headNumber and
 * tailNumber, the open pip values at the two chain ends, which playTile updates with every
 * placement. The round ends when a hand empties or when consecutive passes reach the player count,
 * and resolveTranca then picks the lowest pip total.
 */
package com.minevia.app.engine

import com.minevia.app.data.model.DominoTile
import com.minevia.app.data.model.GameMode
import com.minevia.app.data.model.PlacedTile
import com.minevia.app.data.model.PlayEnd

class LocalDominoEngine(
    val mode: GameMode,
    val customOpponentName: String? = null
) {
    /**
     * List order is seating and turn order, and index 0 is always the user.
     */
    val players = mutableListOf<PlayerInGame>()
    val boneyard = mutableListOf<DominoTile>()
    
    var currentTurnIndex = 0
    val boardChain = mutableListOf<PlacedTile>()
    /**
     * Both ends stay null only while boardChain is empty.
     */
    var headNumber: Int? = null
    var tailNumber: Int? = null
    
    /**
     * Every successful play resets this to zero. Drawing does not change it.
     */
    var consecutivePasses = 0
    var isGameOver = false
    var winnerId: String? = null
    var winningTeam: Int? = null
    var winReason: String? = null

    init {
        setupGame()
    }

    private fun setupGame() {
        val deck = generateSet().shuffled().toMutableList()
        players.clear()
        boardChain.clear()
        boneyard.clear()
        headNumber = null
        tailNumber = null
        consecutivePasses = 0
        isGameOver = false
        winnerId = null
        winningTeam = null
        winReason = null

        players.add(PlayerInGame("player_user", "Tú", false, 1))

        // In FOUR_PLAYERS_PAIRS the user and cpu_2 share team 1 and cpu_1 and cpu_3 share team 2.
        // Other four-seat modes give each seat its own team, 1 to 4.
        if (mode == GameMode.TWO_PLAYERS || mode == GameMode.TOURNAMENT) {
            val opponentName = customOpponentName ?: "CPU Maestro"
            players.add(PlayerInGame("cpu_1", opponentName, true, 2))
        } else {
            players.add(PlayerInGame("cpu_1", "CPU 1 (Izquierda)", true, 2))
            players.add(PlayerInGame("cpu_2", "CPU Compañero", true, if (mode == GameMode.FOUR_PLAYERS_PAIRS) 1 else 3))
            players.add(PlayerInGame("cpu_3", "CPU 3 (Derecha)", true, if (mode == GameMode.FOUR_PLAYERS_PAIRS) 2 else 4))
        }

        // The set has 28 tiles, so two players leave 14 in the boneyard and four players deal out
        // the whole set.
        for (p in players) {
            repeat(7) {
                if (deck.isNotEmpty()) {
                    p.hand.add(deck.removeAt(0))
                }
            }
        }

        boneyard.addAll(deck)
        currentTurnIndex = findStartingPlayerIndex()
    }

    /**
     * Each double occurs once, so the highest double has one holder. With four players all 28
     * tiles are dealt, so the sum fallback can only run with two players.
     */
    private fun findStartingPlayerIndex(): Int {
        var highestDouble = -1
        var startingIdx = 0

        for ((idx, p) in players.withIndex()) {
            for (t in p.hand) {
                if (t.isDouble && t.left > highestDouble) {
                    highestDouble = t.left
                    startingIdx = idx
                }
            }
        }

        // The compare is >= 0 because the double blank sets highestDouble to 0.
        if (highestDouble >= 0) {
            return startingIdx
        }

        // Si no hay doble, buscar la pieza de mayor suma
        var highestSum = -1
        for ((idx, p) in players.withIndex()) {
            for (t in p.hand) {
                if (t.sum > highestSum) {
                    highestSum = t.sum
                    startingIdx = idx
                }
            }
        }
        return startingIdx
    }

    /**
     * On an empty board every tile in hand is offered with INITIAL. Otherwise a tile is listed
     * only if it matches at least one open end.
     */
    fun getLegalMoves(playerIndex: Int): List<Pair<DominoTile, List<PlayEnd>>> {
        val p = players.getOrNull(playerIndex) ?: return emptyList()
        if (isGameOver) return emptyList()

        if (boardChain.isEmpty()) {
            return p.hand.map { Pair(it, listOf(PlayEnd.INITIAL)) }
        }

        val moves = mutableListOf<Pair<DominoTile, List<PlayEnd>>>()
        val hNum = headNumber
        val tNum = tailNumber

        for (tile in p.hand) {
            val ends = mutableListOf<PlayEnd>()
            val fitsHead = hNum != null && (tile.left == hNum || tile.right == hNum)
            val fitsTail = tNum != null && (tile.left == tNum || tile.right == tNum)

            if (fitsHead) ends.add(PlayEnd.HEAD)
            // When both ends show the same number, a matching tile is offered only at HEAD. For
            // example, with head and tail 4, tile 4-2 gives just [HEAD].
            if (fitsTail && (hNum != tNum || ends.isEmpty())) ends.add(PlayEnd.TAIL)

            if (ends.isNotEmpty()) {
                moves.add(Pair(tile, ends))
            }
        }
        
        return moves
    }

    /**
     * Returns false with no state change on a wrong turn, an unknown tile or a pip mismatch. Any
     * end other than HEAD is treated as the tail, and end is ignored for the first tile.
     */
    fun playTile(playerId: String, tileId: String, end: PlayEnd): Boolean {
        if (isGameOver) return false
        val currentPlayer = players[currentTurnIndex]
        if (currentPlayer.id != playerId) return false

        val tileIdx = currentPlayer.hand.indexOfFirst { it.id == tileId }
        if (tileIdx == -1) return false
        val tile = currentPlayer.hand[tileIdx]

        if (boardChain.isEmpty()) {
            boardChain.add(PlacedTile(tile, tile.left, tile.right, tile.isDouble, PlayEnd.INITIAL, 0))
            headNumber = tile.left
            tailNumber = tile.right
            currentPlayer.hand.removeAt(tileIdx)
            consecutivePasses = 0
            checkWin(currentPlayer)
            if (!isGameOver) nextTurn()
            return true
        }

        // The tile is turned so its matching pip faces the chain. For example, with head 5, tile
        // 5-2 is stored as left 2, right 5, and the head becomes 2.
        if (end == PlayEnd.HEAD) {
            val hVal = headNumber ?: return false
            val left: Int
            val right: Int
            if (tile.right == hVal) {
                left = tile.left
                right = tile.right
            } else if (tile.left == hVal) {
                left = tile.right
                right = tile.left
            } else {
                return false
            }
            // The last argument is the count before insertion, so it rises with each play even
            // though head tiles go in at index 0.
            boardChain.add(0, PlacedTile(tile, left, right, tile.isDouble, PlayEnd.HEAD, boardChain.size))
            headNumber = left
        } else {
            val tVal = tailNumber ?: return false
            val left: Int
            val right: Int
            // At the tail the stored left must equal the old tail. For example, with tail 3, tile
            // 6-3 is stored as 3-6 and the tail becomes 6.
            if (tile.left == tVal) {
                left = tile.left
                right = tile.right
            } else if (tile.right == tVal) {
                left = tile.right
                right = tile.left
            } else {
                return false
            }
            boardChain.add(PlacedTile(tile, left, right, tile.isDouble, PlayEnd.TAIL, boardChain.size))
            tailNumber = right
        }

        currentPlayer.hand.removeAt(tileIdx)
        consecutivePasses = 0
        checkWin(currentPlayer)
        if (!isGameOver) nextTurn()
        return true
    }

    /**
     * Takes the last boneyard tile without checking whether the player could already play, and
     * does not advance the turn.
     */
    fun drawTile(playerId: String): DominoTile? {
        if (isGameOver || boneyard.isEmpty()) return null
        val currentPlayer = players[currentTurnIndex]
        if (currentPlayer.id != playerId) return null

        val drawn = boneyard.removeAt(boneyard.size - 1)
        currentPlayer.hand.add(drawn)
        return drawn
    }

    fun passTurn(playerId: String): Boolean {
        if (isGameOver) return false
        val currentPlayer = players[currentTurnIndex]
        if (currentPlayer.id != playerId) return false

        consecutivePasses++
        currentPlayer.hasPassed = true

        // For example, with four players, four passes in a row with no play between them end the
        // round.
        if (consecutivePasses >= players.size) {
            resolveTranca()
        } else {
            nextTurn()
        }
        return true
    }

    private fun nextTurn() {
        // Wraps around, so with four players index 3 moves to 0.
        currentTurnIndex = (currentTurnIndex + 1) % players.size
    }

    private fun checkWin(player: PlayerInGame) {
        if (player.hand.isEmpty()) {
            isGameOver = true
            winnerId = player.id
            winningTeam = player.team
            winReason = "DOMINÓ"
        }
    }

    /**
     * Totals are the pip sums of the tiles left in each hand.
     */
    private fun resolveTranca() {
        isGameOver = true
        winReason = "TRANCA / CIERRE"

        val playerScores = players.map { p ->
            Pair(p.id, p.hand.sumOf { t -> t.sum })
        }
        
        if (mode == GameMode.FOUR_PLAYERS_PAIRS) {
            val t1Sum = players.filter { it.team == 1 }.sumOf { p -> p.hand.sumOf { t -> t.sum } }
            val t2Sum = players.filter { it.team == 2 }.sumOf { p -> p.hand.sumOf { t -> t.sum } }
            // A tie goes to team 1. winnerId becomes the first seated member of the winning team.
            if (t1Sum <= t2Sum) {
                winningTeam = 1
                winnerId = players.first { it.team == 1 }.id
            } else {
                winningTeam = 2
                winnerId = players.first { it.team == 2 }.id
            }
        } else {
            // sortedBy keeps equal totals in seating order, so a tie goes to the earliest seated
            // player.
            val lowestScores = playerScores.sortedBy { it.second }
            winnerId = lowestScores.first().first
            winningTeam = players.first { it.id == winnerId }.team
        }
    }

    companion object {
        /**
         * Yields 28 tiles with left <= right and ids such as "2-5".
         */
        fun generateSet(): List<DominoTile> {
            val list = mutableListOf<DominoTile>()
            for (i in 0..6) {
                for (j in i..6) {
                    list.add(DominoTile("$i-$j", i, j))
                }
            }
            return list
        }
    }
}
