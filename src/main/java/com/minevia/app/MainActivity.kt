/*
 * MineViaApp shows one screen at a time, chosen by a single ScreenState value, and keeps the user
 * profile, the tournament choice and the look settings in remembered state above that router, so
 * they survive screen changes. MainActivity builds the audio, socket and REST clients once and
 * passes them down, supplies the share action, and disconnects the socket when it is destroyed. On
 * first composition a LaunchedEffect logs the user in as a guest or refreshes a restored session,
 * then connects the socket. Screens report back only through callbacks. These change screenState,
 * replace userProfile and write the same change to UserSessionManager, so the stored copy matches
 * what is shown.
 */
package com.minevia.app

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import com.minevia.app.ads.AdMobManager
import com.minevia.app.audio.AudioEngine
import com.minevia.app.data.UserSessionManager
import com.minevia.app.data.model.GameMode
import com.minevia.app.data.model.GameTable
import com.minevia.app.data.model.TileDesign
import com.minevia.app.data.model.TournamentContestant
import com.minevia.app.data.model.TournamentTier
import com.minevia.app.data.model.UserProfile
import com.minevia.app.engine.AiDifficulty
import com.minevia.app.network.ApiClient
import com.minevia.app.network.DominoSocketClient
import com.minevia.app.ui.about.AboutDialog
import com.minevia.app.ui.auth.AuthDialog
import com.minevia.app.ui.customization.CustomizationScreen
import com.minevia.app.ui.game.GameBoardScreen
import com.minevia.app.ui.home.HomeScreen
import com.minevia.app.ui.leaderboard.LeaderboardScreen
import com.minevia.app.ui.legal.PrivacyPolicyScreen
import com.minevia.app.ui.legal.TermsAndConditionsScreen
import com.minevia.app.ui.profile.ProfileScreen
import com.minevia.app.ui.splash.SplashScreen
import com.minevia.app.ui.theme.MineViaTheme
import com.minevia.app.ui.tournament.TournamentScreen
import kotlinx.coroutines.launch

/**
 * The launcher Activity: it owns the sound, socket and REST clients for its lifetime and shows
 * MineViaApp inside the app's theme.
 */
class MainActivity : ComponentActivity() {
    /**
     * These are created with each Activity instance and passed by reference into MineViaApp, so
     * every screen shares the same audio, socket and API objects.
     */
    private val audioEngine = AudioEngine()
    private val socketClient = DominoSocketClient()
    private val apiClient = ApiClient()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // All of MineViaApp's remembered state lives in this composition. It starts over whenever
        // setContent runs again.
        setContent {
            MineViaTheme {
                MineViaApp(audioEngine, socketClient, apiClient, onShareVictory = ::shareVictory)
            }
        }
    }

    /**
     * The socket is closed before super.onDestroy, while the Activity is still being torn down.
     */
    override fun onDestroy() {
        socketClient.disconnect()
        super.onDestroy()
    }

    /**
     * The resource string is formatted with text as its first argument and points as its second.
     * For example, text "Doble seis" and points 50 fill those two placeholders in that order.
     */
    private fun shareVictory(text: String, points: Int) {
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, getString(R.string.share_victory_text, text, points))
        }
        // Wrapping the intent in a chooser shows the app picker on every share. The null title
        // leaves the picker's default heading.
        startActivity(Intent.createChooser(send, null))
    }
}

/**
 * The router and the owner of all app-level state. Every screen receives only the values it needs,
 * plus callbacks that write back here.
 */
@Composable
fun MineViaApp(
    audioEngine: AudioEngine,
    socketClient: DominoSocketClient,
    apiClient: ApiClient,
    onShareVictory: (String, Int) -> Unit
) {
    // Every navigation is a plain assignment to this value. Because it uses remember rather than
    // rememberSaveable, it resets to SPLASH when the composition is recreated.
    var screenState by remember { mutableStateOf(ScreenState.SPLASH) }
    // The two dialog flags are checked outside the router's when block, so a dialog draws over
    // whatever screen is current.
    var showAuthDialog by remember { mutableStateOf(false) }
    var showAboutDialog by remember { mutableStateOf(false) }

    val context = LocalContext.current
    // The manager is remembered so one instance serves all recompositions. Every profile and
    // tournament write below goes through it.
    val userSessionManager = remember { UserSessionManager(context) }

    // Tournament configuration states
    var tournamentTier by remember { mutableStateOf(TournamentTier.SOCIAL) }
    // This stays null until a tournament match starts. The game board then falls back to the name
    // "Rival Maestro".
    var tournamentContestant by remember { mutableStateOf<TournamentContestant?>(null) }
    // Counts tier resets; the stored round is not state, so a reset must redraw the screen itself.
    var tournamentResets by remember { mutableStateOf(0) }

    // Local user profile state loading from the global session persistence
    var userProfile by remember {
        // The stored user is read only on first composition. If none exists, a guest is built and
        // saved at once, so later reads find it.
        val saved = userSessionManager.getUser()
        mutableStateOf(
            saved ?: run {
                val newRandomName = UserSessionManager.generateRandomDominoUsername()
                // The range 1..6 is inclusive, giving one of avatar_1 through avatar_6.
                val newRandomAvatar = "avatar_${(1..6).random()}"
                // The guest_local_ id prefix marks a profile that has no server identity yet. The
                // LaunchedEffect below checks for it and logs in as a guest.
                UserProfile(
                    id = "guest_local_${System.currentTimeMillis()}",
                    username = newRandomName,
                    avatarUrl = newRandomAvatar,
                    bio = "¡Listo para dominar la mesa!",
                    points = 0,
                    wins = 0,
                    losses = 0,
                    isGuest = true
                ).also { userSessionManager.saveUser(it) }
            }
        )
    }

    // Aesthetic states
    var gameTable by remember { mutableStateOf(GameTable.PLASTIC) }
    // The table and tile design start from fixed defaults on each launch. Only CustomizationScreen
    // and the online start change them.
    var tileDesign by remember { mutableStateOf(TileDesign.CLASSIC_IVORY) }
    // The mode is set by every path into GAME_BOARD before the screen switches, so the board
    // always reads the mode of the match just chosen.
    var gameMode by remember { mutableStateOf(GameMode.TWO_PLAYERS) }

    // Coroutines launched from this scope are cancelled when MineViaApp leaves the composition,
    // including any server calls still running.
    val coroutineScope = rememberCoroutineScope()

    // Initialize or connect as Guest/User on startup
    LaunchedEffect(Unit) {
        // A guest login is tried when nothing is saved or when the profile still carries a local
        // guest id. Otherwise the restored session is reused.
        if (!userSessionManager.hasSavedUser() || userProfile.id.startsWith("guest_local_")) {
            // The login is sent with the locally generated username.
            val loginResult = apiClient.loginAsGuest(userProfile.username)
            if (loginResult.isSuccess) {
                // On success the server's profile replaces the local guest, is saved, and is used
                // for the socket connection.
                loginResult.getOrNull()?.let { newProfile ->
                    userProfile = newProfile
                    userSessionManager.saveUser(newProfile)
                    socketClient.connect(newProfile)
                }
            } else {
                // Connect with local fallback
                socketClient.connect(userProfile)
            }
        } else {
            // Restored user session, check connect with server
            socketClient.connect(userProfile)
            // Refresh stats in background
            apiClient.getUserProfile(userProfile.id).onSuccess { serverProfile ->
                serverProfile?.let {
                    // The copy keeps the local id and isGuest and takes the display fields and
                    // stats from the server.
                    userProfile = userProfile.copy(
                        username = it.username,
                        avatarUrl = it.avatarUrl,
                        bio = it.bio,
                        points = it.points,
                        wins = it.wins,
                        losses = it.losses,
                        globalRank = it.globalRank
                    )
                    // The save comes after the assignment, so the stored copy holds the merged
                    // values.
                    userSessionManager.saveUser(userProfile)
                }
            }
        }
    }

    // Modal Dialogs
    if (showAuthDialog) {
        // The guest id and name are passed only for guests and are null for a registered user. On
        // success the socket is connected with the returned profile.
        AuthDialog(
            apiClient = apiClient,
            currentGuestId = if (userProfile.isGuest) userProfile.id else null,
            currentGuestName = if (userProfile.isGuest) userProfile.username else null,
            onDismiss = { showAuthDialog = false },
            onLoginSuccess = { newProfile ->
                userProfile = newProfile
                userSessionManager.saveUser(newProfile)
                showAuthDialog = false
                socketClient.connect(newProfile)
            }
        )
    }

    if (showAboutDialog) {
        // Both legal links close the dialog before switching screens, so it does not remain over
        // the legal page.
        AboutDialog(
            onDismiss = { showAboutDialog = false },
            onNavigateToPrivacy = {
                showAboutDialog = false
                screenState = ScreenState.PRIVACY_POLICY
            },
            onNavigateToTerms = {
                showAboutDialog = false
                screenState = ScreenState.TERMS_AND_CONDITIONS
            }
        )
    }

    // Screen State Router
    when (screenState) {
        ScreenState.SPLASH -> {
            // SPLASH is left only through this callback.
            SplashScreen(onAnimationFinished = {
                screenState = ScreenState.HOME
            })
        }
        ScreenState.HOME -> {
            // A CPU match sets only the mode. An online match also sets the table and waits for
            // the socket's answer before showing the board.
            HomeScreen(
                userProfile = userProfile,
                onStartCpuMatch = { mode ->
                    gameMode = mode
                    screenState = ScreenState.GAME_BOARD
                },
                onStartTournament = {
                    screenState = ScreenState.TOURNAMENT
                },
                onStartOnline = { mode, table ->
                    gameMode = mode
                    gameTable = table
                    socketClient.createRoom(userProfile, mode, table) { success, _ ->
                        if (success) {
                            // The callback's second argument is ignored. A failed create or join
                            // leaves the user on HOME with no change.
                            screenState = ScreenState.GAME_BOARD
                        }
                    }
                },
                onJoinOnline = { pin ->
                    socketClient.joinRoom(pin, userProfile) { success, _ ->
                        if (success) {
                            // Joining a room keeps the current gameTable, because no table is
                            // passed back by this callback.
                            screenState = ScreenState.GAME_BOARD
                        }
                    }
                },
                onViewLeaderboard = {
                    screenState = ScreenState.LEADERBOARD
                },
                onViewProfile = {
                    screenState = ScreenState.PROFILE
                },
                onViewCustomization = {
                    screenState = ScreenState.CUSTOMIZATION
                },
                onOpenAuth = {
                    showAuthDialog = true
                },
                onOpenAbout = {
                    showAboutDialog = true
                },
                onViewPrivacyPolicy = {
                    screenState = ScreenState.PRIVACY_POLICY
                },
                onViewTerms = {
                    screenState = ScreenState.TERMS_AND_CONDITIONS
                }
            )
        }
        ScreenState.TOURNAMENT -> {
            // The round is read from session storage on each recomposition, so a reset or advance
            // saved elsewhere shows up the next time this screen is drawn; reading
            // tournamentResets here redraws it at once after a reset.
            val currentRound = tournamentResets.let { userSessionManager.getTournamentRound(tournamentTier) }
            // Choosing a tier changes tournamentTier, and the round read above then comes from
            // that tier's stored value.
            TournamentScreen(
                currentTier = tournamentTier,
                currentRound = currentRound,
                onTierSelected = { newTier ->
                    tournamentTier = newTier
                },
                onBack = {
                    screenState = ScreenState.HOME
                },
                onStartMatch = { contestant, tier ->
                    tournamentContestant = contestant
                    tournamentTier = tier
                    gameMode = GameMode.TOURNAMENT
                    screenState = ScreenState.GAME_BOARD
                },
                onResetTournament = { tier ->
                    userSessionManager.setTournamentRound(tier, 1)
                    tournamentResets++
                }
            )
        }
        ScreenState.GAME_BOARD -> {
            // The round is read here for every mode but is passed to the board only in tournament
            // mode.
            val currentRound = userSessionManager.getTournamentRound(tournamentTier)
            // All tournament-only arguments are null outside GameMode.TOURNAMENT. Difficulty falls
            // back to AiDifficulty.NORMAL there.
            GameBoardScreen(
                gameMode = gameMode,
                gameTable = gameTable,
                tileDesign = tileDesign,
                audioEngine = audioEngine,
                tournamentRivalName = if (gameMode == GameMode.TOURNAMENT) (tournamentContestant?.name ?: "Rival Maestro") else null,
                tournamentRound = if (gameMode == GameMode.TOURNAMENT) currentRound else null,
                tournamentTier = if (gameMode == GameMode.TOURNAMENT) tournamentTier else null,
                pointsReward = if (gameMode == GameMode.TOURNAMENT) tournamentTier.rewardPoints else null,
                aiDifficulty = if (gameMode == GameMode.TOURNAMENT) tournamentTier.difficulty else AiDifficulty.NORMAL,
                onExitGame = {
                    val currentActivity = context as? Activity
                    if (currentActivity != null) {
                        // Navigation sits inside the callback given to showInterstitial, so the
                        // screen changes only when that callback runs.
                        AdMobManager.showInterstitial(currentActivity) {
                            // A tournament match returns to the tournament ladder, and every other
                            // mode returns home.
                            if (gameMode == GameMode.TOURNAMENT) {
                                screenState = ScreenState.TOURNAMENT
                            } else {
                                screenState = ScreenState.HOME
                            }
                        }
                    } else {
                        // When the context is not an Activity, the ad is skipped and the same
                        // navigation happens at once.
                        if (gameMode == GameMode.TOURNAMENT) {
                            screenState = ScreenState.TOURNAMENT
                        } else {
                            screenState = ScreenState.HOME
                        }
                    }
                },
                onShareVictory = onShareVictory,
                onMatchWin = { rewardPoints ->
                    val newPoints = userProfile.points + rewardPoints
                    val newWins = userProfile.wins + 1
                    userProfile = userProfile.copy(
                        points = newPoints,
                        wins = newWins
                    )
                    userSessionManager.updateStats(newPoints, newWins, userProfile.losses)

                    coroutineScope.launch {
                        // The server receives the reward, not the new totals. For example, 120
                        // points plus a 30-point win stores 150 points and one more win locally,
                        // then sends 30 here.
                        apiClient.recordMatchResult(userProfile.id, true, rewardPoints)
                    }
                },
                onMatchLoss = {
                    val newLosses = userProfile.losses + 1
                    userProfile = userProfile.copy(losses = newLosses)
                    userSessionManager.updateStats(userProfile.points, userProfile.wins, newLosses)

                    coroutineScope.launch {
                        // A loss is recorded locally first, then sent with false and zero points.
                        apiClient.recordMatchResult(userProfile.id, false, 0)
                    }
                },
                onTournamentFinish = { userWon ->
                    if (userWon) {
                        // The round is re-read from storage at finish time rather than taken from
                        // the value read when the board was drawn. For example, round 3 becomes 4,
                        // 10 becomes 11, and 11 resets to 1.
                        val currentRoundValue = userSessionManager.getTournamentRound(tournamentTier)
                        // Rounds run 1 through 10. A win at round 10 stores 11, the champion state
                        // TournamentScreen shows until its reset; a loss leaves the round unchanged.
                        if (currentRoundValue <= 10) {
                            userSessionManager.setTournamentRound(tournamentTier, currentRoundValue + 1)
                        } else {
                            // Past the champion state the ladder starts again at round 1
                            userSessionManager.setTournamentRound(tournamentTier, 1)
                        }
                    }
                    screenState = ScreenState.TOURNAMENT
                }
            )
        }
        ScreenState.LEADERBOARD -> {
            // The leaderboard receives only the user's id, which it can use to pick out the
            // current user.
            LeaderboardScreen(
                currentUserId = userProfile.id,
                onBack = {
                    screenState = ScreenState.HOME
                }
            )
        }
        ScreenState.PROFILE -> {
            // Profile edits save only username, bio and avatarUrl through updateProfile. Points,
            // wins and losses are not written on this path.
            ProfileScreen(
                userProfile = userProfile,
                onBack = { screenState = ScreenState.HOME },
                onUpdateProfile = { updated ->
                    userProfile = updated
                    userSessionManager.updateProfile(updated.username, updated.bio, updated.avatarUrl)
                },
                onLogin = {
                    showAuthDialog = true
                },
                onLogout = {
                    // Clear persisted profile and generate a fresh local random guest identity
                    userSessionManager.clearSession()
                    val newRandomName = UserSessionManager.generateRandomDominoUsername()
                    val newRandomAvatar = "avatar_${(1..6).random()}"
                    userProfile = UserProfile(
                        id = "guest_local_${System.currentTimeMillis()}",
                        username = newRandomName,
                        avatarUrl = newRandomAvatar,
                        bio = "¡Listo para dominar la mesa!",
                        points = 0,
                        wins = 0,
                        losses = 0,
                        isGuest = true
                    )
                    userSessionManager.saveUser(userProfile)
                    coroutineScope.launch {
                        // Re-login as guest to sync user profile on server
                        val loginResult = apiClient.loginAsGuest(newRandomName)
                        // If this login fails, the fresh local guest stays in use. On the next
                        // launch its guest_local_ id makes the startup effect try the login again.
                        if (loginResult.isSuccess) {
                            loginResult.getOrNull()?.let { newProfile ->
                                userProfile = newProfile
                                userSessionManager.saveUser(newProfile)
                                // The socket is connected here only after a successful guest login
                                // returns a profile.
                                socketClient.connect(newProfile)
                            }
                        }
                    }
                },
                onViewPrivacyPolicy = {
                    screenState = ScreenState.PRIVACY_POLICY
                },
                onViewTerms = {
                    screenState = ScreenState.TERMS_AND_CONDITIONS
                }
            )
        }
        ScreenState.CUSTOMIZATION -> {
            // Table and tile choices are held only in this composition's state. Nothing in this
            // file saves them to UserSessionManager.
            CustomizationScreen(
                currentTable = gameTable,
                currentTileDesign = tileDesign,
                onTableChange = { newTable -> gameTable = newTable },
                onTileDesignChange = { newTileDesign -> tileDesign = newTileDesign },
                onBack = { screenState = ScreenState.HOME }
            )
        }
        ScreenState.PRIVACY_POLICY -> {
            // Back always goes HOME, even when this screen was opened from the profile or the
            // About dialog.
            PrivacyPolicyScreen(
                onBack = { screenState = ScreenState.HOME }
            )
        }
        ScreenState.TERMS_AND_CONDITIONS -> {
            // Back always returns HOME, just as it does on the privacy screen.
            TermsAndConditionsScreen(
                onBack = { screenState = ScreenState.HOME }
            )
        }
    }
}
