package com.minevia.app.ui.home

import androidx.compose.runtime.Composer

import com.minevia.app.data.model.UserProfile

// Recomposition callback: re-runs the home screen with the captured arguments.
class HomeScreenKtExternalSyntheticLambda8(private val profile: UserProfile, private val onAction1: Function1<*, *>, private val onAction2: Function0<*>, private val onAction3: Function2<*, *, *>, private val onAction4: Function1<*, *>, private val onAction5: Function0<*>, private val onAction6: Function0<*>, private val onAction7: Function0<*>, private val onAction8: Function0<*>, private val onAction9: Function0<*>, private val onAction10: Function0<*>, private val onAction11: Function0<*>, private val changed: Int, private val changed1: Int) : (Any?, Any?) -> Any? {
    /**
     * The two captured change masks come first and the composer's own mask last; swapping them
     * would misread which arguments changed.
     */
    override fun invoke(composer: Any?, changed2: Any?): Any? {
        // The casts assume the runtime always passes a Composer and an Int here; any other type
        // fails with a cast exception.
        return homeScreenLambda(profile, onAction1, onAction2, onAction3, onAction4, onAction5, onAction6, onAction7, onAction8, onAction9, onAction10, onAction11, changed, changed1, composer as Composer, changed2 as Int)
    }
}
