/*
 * Holds a player's profile, match record and optional sign-in details.
 */
package com.minevia.app.data.model

/**
 * Default winRate: 2 wins and 1 loss give 66 (truncated); no games give 0.
 */
data class UserProfile(
    val id: String,
    val username: String,
    val avatarUrl: String,
    val bio: String,
    val points: Int,
    val wins: Int,
    val losses: Int,
    val winRate: Int = if (wins + losses > 0) (wins * 100 / (wins + losses)) else 0,
    val globalRank: Int = 1,
    val email: String? = null,
    val isGuest: Boolean = true,
    val token: String? = null
)
