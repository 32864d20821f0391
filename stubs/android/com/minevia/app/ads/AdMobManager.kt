// Stand-in for the interstitial ad service, which cannot be had here: it shows no ad and calls back at once.
package com.minevia.app.ads

import android.app.Activity

object AdMobManager {
    fun showInterstitial(activity: Activity, onAdClosed: () -> Unit) {
        onAdClosed()
    }
}
