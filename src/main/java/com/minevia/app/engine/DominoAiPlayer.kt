package com.minevia.app.engine

import com.minevia.app.data.model.DominoTile
import com.minevia.app.data.model.PlayEnd
import kotlin.random.Random

class DominoAiPlayer(val difficulty: AiDifficulty = AiDifficulty.NORMAL) {

    /**
     * Returns null only when legalMoves is empty; otherwise each tile is expected to list at least
     * one end.
     */
    fun chooseMove(
        legalMoves: List<Pair<DominoTile, List<PlayEnd>>>,
        aiHand: List<DominoTile>
    ): Pair<DominoTile, PlayEnd>? {
        if (legalMoves.isEmpty()) return null

        return when (difficulty) {
            AiDifficulty.LOW -> chooseLowMove(legalMoves)
            AiDifficulty.NORMAL -> chooseNormalMove(legalMoves, aiHand)
            AiDifficulty.HIGH -> chooseHighMove(legalMoves, aiHand)
        }
    }

    // AI Baja: juega al azar o suelta la ficha más ligera, sin táctica (fácil de vencer)
    private fun chooseLowMove(legalMoves: List<Pair<DominoTile, List<PlayEnd>>>): Pair<DominoTile, PlayEnd> {
        // 45% de probabilidad de jugar al azar entre los movimientos legales
        return if (Random.nextFloat() < 0.45f) {
            // Uses the unseeded global Random, so repeated calls with the same input can differ.
            val pair = legalMoves.random()
            Pair(pair.first, pair.second.random())
        } else {
            // O 55% de probabilidad de soltar la ficha más ligera (menor suma) sin sentido táctico
            val lightestFirst = legalMoves.sortedBy { (tile, _) -> tile.sum }
            val pair = lightestFirst.first()
            Pair(pair.first, pair.second.first())
        }
    }

    // AI Normal: Juega de forma táctica. Prefiere soltar fichas dobles y pesadas temprano, 
    // pero no predice la respuesta del contrario.
    private fun chooseNormalMove(
        legalMoves: List<Pair<DominoTile, List<PlayEnd>>>,
        aiHand: List<DominoTile>
    ): Pair<DominoTile, PlayEnd> {
        // Cuenta cuántas veces aparece cada número en la mano
        val suitCounter = IntArray(7)
        for (tile in aiHand) {
            // Pips must lie in 0..6 or indexing the 7-slot counter throws.
            suitCounter[tile.left]++
            suitCounter[tile.right]++
        }

        var bestMove: Pair<DominoTile, PlayEnd>? = null
        var highestScore = -1000

        for ((tile, ends) in legalMoves) {
            for (end in ends) {
                var score = 0
                
                // 1. Soltar las fichas de alto valor (suma alta) para reducir el riesgo de quedarse pegado
                score += tile.sum * 2
                
                // 2. Jugar un doble es un buen movimiento.
                if (tile.isDouble) score += 15

                // 3. Favorecer los números de los que tiene más fichas propias
                val suit = if (suitCounter[tile.left] >= suitCounter[tile.right]) tile.left else tile.right
                val suitValue = suitCounter[suit]
                score += suitValue * 3

                // Strict comparison keeps the first of tied moves. The end never affects the
                // score, so a tile's first listed end is always chosen.
                if (score > highestScore) {
                    highestScore = score
                    bestMove = Pair(tile, end)
                }
            }
        }

        // Scores are never negative, so the first candidate always beats -1000.
        return bestMove ?: Pair(legalMoves.first().first, legalMoves.first().second.first())
    }

    // AI Alta: misma heurística que la normal, con más peso para fichas pesadas, dobles
    // y números dominantes en la mano
    private fun chooseHighMove(
        legalMoves: List<Pair<DominoTile, List<PlayEnd>>>,
        aiHand: List<DominoTile>
    ): Pair<DominoTile, PlayEnd> {

        val suitCounter = IntArray(7)
        for (tile in aiHand) {
            suitCounter[tile.left]++
            suitCounter[tile.right]++
        }

        var bestMove: Pair<DominoTile, PlayEnd>? = null
        var highestScore = -10000

        for ((tile, ends) in legalMoves) {
            for (end in ends) {
                var score = 0

                // 1. Reducir carga. Soltar fichas pesadas
                score += tile.sum * 4

                // 2. Optimización de Dobles
                if (tile.isDouble) {
                    // A 6|6 double scores 48 + 24 + 45 = 117 before the suit bonus.
                    score += (tile.sum * 2) + 45
                }

                // 3. Mantener la iniciativa. 
                val suit = if (suitCounter[tile.left] >= suitCounter[tile.right]) tile.left else tile.right
                val suitValue = suitCounter[suit]
                // Same suit as the normal AI; 8 per pip of that number in hand.
                score += suitValue * 8

                if (score > highestScore) {
                    highestScore = score
                    bestMove = Pair(tile, end)
                }
            }
        }

        return bestMove ?: Pair(legalMoves.first().first, legalMoves.first().second.first())
    }
}
