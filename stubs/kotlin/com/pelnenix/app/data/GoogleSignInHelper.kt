// STAND-IN for Google sign-in (Google Play services / Credential Manager), which cannot be reached
// here. It "signs in" the local account named by the system property `pelnenix.google.account`
// (e.g. an email) and returns the id token "google:<account>", which the backend stand-in accepts.
// With the property unset the user is treated as having cancelled; a value that is no email is an
// account this device doesn't have (an error).
package com.pelnenix.app.data

import android.content.Context

object GoogleSignInHelper {
    suspend fun signIn(context: Context): GoogleSignInResult {
        val account = System.getProperty("pelnenix.google.account")?.trim().orEmpty()
        return when {
            account.isEmpty() -> GoogleSignInResult.Cancelled
            '@' !in account -> GoogleSignInResult.Error("No Google account $account on this device.")
            else -> GoogleSignInResult.Success("google:$account")
        }
    }
}

sealed interface GoogleSignInResult {
    data class Success(val idToken: String) : GoogleSignInResult
    data object Cancelled : GoogleSignInResult
    data class Error(val message: String) : GoogleSignInResult
}
