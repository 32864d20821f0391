/*
 * Immutable leaderboard row; winRate is stored as given, not computed here from wins and losses.
 */
package com.minevia.app.data.model

data class LeaderboardPlayer(
    val rank: Int,
    val id: String,
    val username: String,
    val avatarUrl: String,
    val bio: String,
    val points: Int,
    val wins: Int,
    val losses: Int,
    val winRate: Int
)
