// Stand-in for Google sign-in: signs in the account in system property `pelnenix.google.account`
// (id token "google:<account>"); unset means cancelled, a non-email an error.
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
