/*
 * Persists one user's profile, stats and per-tier tournament progress in a private
 * SharedPreferences file, one key per field. saveUser writes the whole profile, updateStats and
 * updateProfile overwrite only their own keys, and getUser rebuilds a UserProfile from whatever
 * keys are present. The stored user ID marks a live session: getUser returns null without it.
 * Every write goes through apply, which updates the in-memory values at once and queues the disk
 * write, so a read right after a write already sees the new value. clearSession wipes every key,
 * tournament rounds included.
 */
package com.minevia.app.data

import android.content.Context
import android.content.SharedPreferences
import com.minevia.app.data.model.TournamentTier
import com.minevia.app.data.model.UserProfile
import kotlin.random.Random

class UserSessionManager(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("domino_maestro_session", Context.MODE_PRIVATE)

    companion object {
        private const val KEY_USER_ID = "key_user_id"
        private const val KEY_USERNAME = "key_username"
        private const val KEY_EMAIL = "key_email"
        private const val KEY_AVATAR = "key_avatar"
        private const val KEY_BIO = "key_bio"
        private const val KEY_POINTS = "key_points"
        private const val KEY_WINS = "key_wins"
        private const val KEY_LOSSES = "key_losses"
        private const val KEY_IS_GUEST = "key_is_guest"
        private const val KEY_TOKEN = "key_token"

        private val DOMINO_TITLES = listOf(
            "Maestro", "Capicúa", "DobleSeis", "Trancador", "Estratega",
            "Marfil", "Gobernador", "Campeón", "Dominador", "Táctico",
            "ReyDominó", "PasoFirme", "AsDeMesa", "CierreInvicto"
        )

        fun generateRandomDominoUsername(): String {
            val title = DOMINO_TITLES.random()
            // The upper bound is exclusive, so the suffix runs from 1000 to 9998 and always has
            // four digits, giving names like Marfil_4821.
            val number = Random.nextInt(1000, 9999)
            return "${title}_$number"
        }
    }

    fun hasSavedUser(): Boolean {
        val userId = prefs.getString(KEY_USER_ID, null)
        // A missing ID and an ID that is empty or only whitespace both count as no saved user.
        return !userId.isNullOrBlank()
    }

    fun getUser(): UserProfile? {
        val userId = prefs.getString(KEY_USER_ID, null) ?: return null
        val username = prefs.getString(KEY_USERNAME, "") ?: "Jugador"
        val email = prefs.getString(KEY_EMAIL, null)
        val avatar = prefs.getString(KEY_AVATAR, "avatar_1") ?: "avatar_1"
        val bio = prefs.getString(KEY_BIO, "") ?: ""
        val points = prefs.getInt(KEY_POINTS, 0)
        val wins = prefs.getInt(KEY_WINS, 0)
        val losses = prefs.getInt(KEY_LOSSES, 0)
        // A profile saved without this key reads back as a guest.
        val isGuest = prefs.getBoolean(KEY_IS_GUEST, true)
        val token = prefs.getString(KEY_TOKEN, null)

        return UserProfile(
            id = userId,
            username = username,
            email = email,
            avatarUrl = avatar,
            bio = bio,
            points = points,
            wins = wins,
            losses = losses,
            isGuest = isGuest,
            token = token
        )
    }

    /**
     * Passing null to putString removes the key, so a user with no email or token also erases any
     * email or token stored earlier.
     */
    fun saveUser(user: UserProfile) {
        prefs.edit()
            .putString(KEY_USER_ID, user.id)
            .putString(KEY_USERNAME, user.username)
            .putString(KEY_EMAIL, user.email)
            .putString(KEY_AVATAR, user.avatarUrl)
            .putString(KEY_BIO, user.bio)
            .putInt(KEY_POINTS, user.points)
            .putInt(KEY_WINS, user.wins)
            .putInt(KEY_LOSSES, user.losses)
            .putBoolean(KEY_IS_GUEST, user.isGuest)
            .putString(KEY_TOKEN, user.token)
            .apply()
    }

    /**
     * Writes absolute totals, not increments: the caller must pass the new running values, e.g.
     * wins = 5 stores 5 whatever was there before.
     */
    fun updateStats(points: Int, wins: Int, losses: Int) {
        prefs.edit()
            .putInt(KEY_POINTS, points)
            .putInt(KEY_WINS, wins)
            .putInt(KEY_LOSSES, losses)
            .apply()
    }

    fun updateProfile(username: String, bio: String, avatarUrl: String) {
        prefs.edit()
            .putString(KEY_USERNAME, username)
            .putString(KEY_BIO, bio)
            .putString(KEY_AVATAR, avatarUrl)
            .apply()
    }

    // Progression on the multi-tier Ladder Tournament
    fun getTournamentRound(tier: TournamentTier): Int {
        // Each tier keeps its own key built from tier.id, and a tier never saved starts at round
        // 1.
        return prefs.getInt("key_tournament_round_${tier.id}", 1)
    }

    fun setTournamentRound(tier: TournamentTier, round: Int) {
        prefs.edit().putInt("key_tournament_round_${tier.id}", round).apply()
    }

    /**
     * The no-tier overloads read and write the SOCIAL tier's key, the same default tier that
     * getTournamentLadder uses.
     */
    fun getTournamentRound(): Int = getTournamentRound(TournamentTier.SOCIAL)

    fun setTournamentRound(round: Int) = setTournamentRound(TournamentTier.SOCIAL, round)

    /**
     * Also removes every tournament round key, so afterwards getUser returns null and each tier
     * restarts at round 1.
     */
    fun clearSession() {
        prefs.edit().clear().apply()
    }
}
