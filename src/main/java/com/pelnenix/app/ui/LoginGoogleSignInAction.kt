/*
 * Runs Google sign-in and routes its result: an ID token goes to the view model with the success
 * callback, a cancellation stops loading, and an error message goes to the view model.
 */
package com.pelnenix.app.ui

import android.content.Context
import com.pelnenix.app.data.GoogleSignInHelper
import com.pelnenix.app.data.GoogleSignInResult

internal suspend fun loginGoogleSignInAction(
    context: Context,
    viewModel: LoginViewModel,
    onLoginSuccess: (String) -> Unit
) {
    when (val result = GoogleSignInHelper.signIn(context)) {
        is GoogleSignInResult.Success -> viewModel.signInWithGoogle(result.idToken, onLoginSuccess)
        is GoogleSignInResult.Cancelled -> viewModel.setLoading(false)
        is GoogleSignInResult.Error -> viewModel.onGoogleError(result.message)
    }
}
