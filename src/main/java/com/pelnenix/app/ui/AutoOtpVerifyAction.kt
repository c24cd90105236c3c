/*
 * Fires phone-code verification once per distinct valid OTP while nothing is loading.
 */
package com.pelnenix.app.ui

import androidx.compose.runtime.MutableState

internal fun autoOtpVerifyAction(
    uiState: LoginUiState,
    onVerifyPhoneCode: () -> Unit,
    lastAutoOtp: MutableState<String>
) {
    if (uiState.isOtpValid && !uiState.isLoading && uiState.otp != lastAutoOtp.value) {
        // Stored first so recompositions skip this code.
        lastAutoOtp.value = uiState.otp
        onVerifyPhoneCode()
    }
}
