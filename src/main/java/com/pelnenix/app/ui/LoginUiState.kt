/*
 * Holds the login form state; isOtpValid needs exactly six characters, every one a digit.
 */
package com.pelnenix.app.ui

data class LoginUiState(
    val phone: String = "",
    val codeSent: Boolean = false,
    val otp: String = "",
    val isLoading: Boolean = false,
    val error: String? = null,
) {
    val isOtpValid: Boolean get() = otp.length == 6 && otp.all(Char::isDigit)
}
