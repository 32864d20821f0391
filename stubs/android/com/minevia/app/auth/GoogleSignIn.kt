// Stand-in for Google sign-in, which cannot be had here: it has no signed-in account unless a test sets one.
package com.minevia.app.auth

data class GoogleAccount(val email: String, val displayName: String, val photoUrl: String)

object GoogleSignIn {
    /** The Google account signed in on this device, or null when there is none. */
    var signedInAccount: GoogleAccount? = null
}
