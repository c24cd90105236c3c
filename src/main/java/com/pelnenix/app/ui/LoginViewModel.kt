package com.pelnenix.app.ui

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/** Holds the login form state and runs the sign-in calls. */
class LoginViewModel : ViewModel() {
    private val _uiState = MutableStateFlow(LoginUiState())
    val uiState: StateFlow<LoginUiState> = _uiState.asStateFlow()

    fun setLoading(loading: Boolean) {
        _uiState.update { it.copy(isLoading = loading) }
    }

    fun onGoogleError(message: String) {
        _uiState.update { it.copy(isLoading = false, error = message) }
    }

    /** Exchanges a Google id token for a session token and reports it to [onLoginSuccess]. */
    // Temporary body: filled by the issue "Sign-in works end to end".
    fun signInWithGoogle(idToken: String, onLoginSuccess: (String) -> Unit) {
        setLoading(false)
    }
}
