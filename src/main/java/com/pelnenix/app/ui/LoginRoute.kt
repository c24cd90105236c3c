package com.pelnenix.app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.pelnenix.app.ui.theme.PelnenixColors
import com.pelnenix.app.ui.theme.PelnenixSpacing
import com.pelnenix.app.ui.theme.PelnenixTypography

/** The sign-in screen; reports the session token of a successful sign-in to [onSignedIn]. */
// Temporary body: filled by the issue "Sign-in works end to end".
@Composable
fun LoginRoute(onBack: () -> Unit, onSignedIn: (String) -> Unit) {
    Column(Modifier.fillMaxSize().padding(PelnenixSpacing.medium)) {
        TextButton(onClick = onBack) { Text("Back") }
        Text(text = "Sign in", style = PelnenixTypography.titleLarge.copy(color = PelnenixColors.textPrimary))
    }
}
