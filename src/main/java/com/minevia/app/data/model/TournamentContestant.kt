/*
 * Plain record of a contestant's round number and four display strings.
 */
package com.minevia.app.data.model

data class TournamentContestant(
    val round: Int,
    val name: String,
    val avatar: String,
    val title: String,
    val description: String
)
