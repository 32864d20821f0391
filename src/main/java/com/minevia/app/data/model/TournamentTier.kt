/*
 * Defines three tournament tiers whose reward points rise with AI difficulty: NOVICE pays 50 at
 * LOW, SOCIAL 100 at NORMAL and EXPERT 500 at HIGH.
 */
package com.minevia.app.data.model

import com.minevia.app.engine.AiDifficulty

/**
 * Unlike the other model enums, id here is lowercase and differs from the constant name, so
 * looking a tier up by id with valueOf would throw IllegalArgumentException.
 */
enum class TournamentTier(
    val id: String,
    val title: String,
    val subtitle: String,
    val rewardPoints: Int,
    val difficulty: AiDifficulty,
    val difficultyLabel: String,
    val badgeColorHex: Long,
    val iconEmoji: String
) {
    /**
     * The rival count in subtitle is display text only; nothing in this enum sets how many matches
     * a tier holds.
     */
    NOVICE(
        id = "novice",
        title = "Torneo Novato",
        subtitle = "10 Rivales Principiantes",
        rewardPoints = 50,
        difficulty = AiDifficulty.LOW,
        difficultyLabel = "Dificultad: Baja",
        badgeColorHex = 0xFF27AE60, // Green
        iconEmoji = "🥉"
    ),
    SOCIAL(
        id = "social",
        title = "Jugador Social",
        subtitle = "10 Rivales Experimentados",
        rewardPoints = 100,
        difficulty = AiDifficulty.NORMAL,
        difficultyLabel = "Dificultad: Normal",
        badgeColorHex = 0xFF2980B9, // Blue
        iconEmoji = "🥈"
    ),
    EXPERT(
        id = "expert",
        title = "Torneo Experto",
        subtitle = "10 Maestros Legendarios",
        rewardPoints = 500,
        difficulty = AiDifficulty.HIGH,
        difficultyLabel = "Dificultad: Elevada",
        badgeColorHex = 0xFFD35400, // Burnt orange
        iconEmoji = "🥇"
    )
}
