package com.minevia.app.ui.home
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.minevia.app.data.model.GameMode
import com.minevia.app.data.model.GameTable
import com.minevia.app.data.model.UserProfile
object ComposableSingletonsHomeScreenKt {
    val lambda10: @Composable RowScope.() -> Unit = { Text("a") }
    val lambda11: @Composable RowScope.() -> Unit = { Text("b") }
    val lambda12: @Composable RowScope.() -> Unit = { Text("c") }
}
@Composable
fun HomeScreen(userProfile: UserProfile, onStartTwoPlayers: (GameMode) -> Unit, onStartTournament: () -> Unit, onStartOnline: (GameMode, GameTable) -> Unit, onJoinOnline: (String) -> Unit, onViewLeaderboard: () -> Unit, onViewProfile: () -> Unit, onViewCustomization: () -> Unit, onOpenAuth: () -> Unit, onOpenAbout: () -> Unit, onViewPrivacyPolicy: () -> Unit, onViewTerms: () -> Unit) { Text("PLACEHOLDER " + userProfile.username) }
