package com.minevia.app

/**
 * The one value MineViaApp routes every screen from.
 */
enum class ScreenState {
    /**
     * Each value is one full screen; dialogs such as About and the account dialog are not listed
     * here.
     */
    SPLASH,
    HOME,
    TOURNAMENT,
    GAME_BOARD,
    LEADERBOARD,
    PROFILE,
    CUSTOMIZATION,
    PRIVACY_POLICY,
    TERMS_AND_CONDITIONS
}
