/*
 * Holds two composable lambdas for the leaderboard screen: a textWhite back-arrow icon and a 20 dp
 * spacer. Each is a val in an object, so the same instance is reused.
 */
package com.minevia.app.ui.leaderboard

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.minevia.app.ui.theme.textWhite

object LeaderboardScreenContent {
    internal val backArrowIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.ArrowBack,
            contentDescription = "Atrás",
            tint = textWhite
        )
    }

    /**
     * The LazyItemScope receiver means this can only be used as item content inside a lazy list.
     */
    internal val bottomSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(20.dp))
    }
}
