/*
 * Drives the phone and Google sign-in screens through one StateFlow of LoginUiState. Every
 * repository call goes through run, which marks loading and clears the error first. On success it
 * clears loading and hands the result to a callback; on failure it stores the exception message.
 * The field handlers only rewrite state and never call the repository.
 */
package com.pelnenix.app.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelnenix.app.data.PelnenixAuthRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class LoginViewModel : ViewModel() {
    private val repository = PelnenixAuthRepository()
    private val _uiState = MutableStateFlow(LoginUiState())
    val uiState: StateFlow<LoginUiState> = _uiState.asStateFlow()

    fun setLoading(loading: Boolean) {
        _uiState.update { it.copy(isLoading = loading) }
    }

    fun onGoogleError(message: String) {
        _uiState.update { it.copy(isLoading = false, error = message) }
    }

    fun onPhoneChange(phone: String) {
        // A new number discards the sent flag and the typed code, so the form goes back to the
        // request-code step.
        _uiState.update { it.copy(phone = phone, codeSent = false, otp = "", error = null) }
    }

    fun onOtpChange(otp: String) {
        // Non-digits are dropped before the cap, so "12a3456789" becomes "123456".
        _uiState.update { it.copy(otp = otp.filter(Char::isDigit).take(6), error = null) }
    }

    fun requestCode() {
        // codeSent turns true only after the repository call succeeds.
        run({ repository.requestOtp(uiState.value.phone) }) { _uiState.update { it.copy(codeSent = true) } }
    }

    fun verifyPhoneCode(onLoginSuccess: (String) -> Unit) {
        // The state is captured before launching, so the phone and code sent are the ones present
        // at the tap.
        val state = uiState.value
        run({ repository.verifyOtp(state.phone, state.otp) }, onLoginSuccess)
    }

    fun signInWithGoogle(idToken: String, onLoginSuccess: (String) -> Unit) {
        run({ repository.signInWithGoogle(idToken) }, onLoginSuccess)
    }

    private fun <T> run(call: suspend () -> T, onDone: (T) -> Unit) {
        // Loading is set and the old error cleared before the coroutine starts, so the screen
        // shows busy from the tap onward.
        _uiState.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            runCatching { call() }
                .onSuccess { setLoading(false); onDone(it) }
                .onFailure { e -> _uiState.update { it.copy(isLoading = false, error = e.message ?: "Sign-in failed.") } }
        }
    }
}
