/*
 * Game modes with a display label and seat count, where the tournament is played one-on-one.
 */
package com.minevia.app.data.model

// --- GAME MODES ---

enum class GameMode(val displayName: String, val maxPlayers: Int) {
    TWO_PLAYERS("2 Jugadores", 2),
    FOUR_PLAYERS_SOLO("4 Jugadores (Individual)", 4),
    FOUR_PLAYERS_PAIRS("4 Jugadores (En Parejas)", 4),
    TOURNAMENT("Torneo de Maestros (10 Rivales)", 2)
}
