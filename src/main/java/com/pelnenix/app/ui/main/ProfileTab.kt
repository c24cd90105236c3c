package com.pelnenix.app.ui.main

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation3.runtime.NavKey
import com.pelnenix.app.ui.theme.PelnenixColors
import com.pelnenix.app.ui.theme.PelnenixSpacing
import com.pelnenix.app.ui.theme.PelnenixTypography

/** The Profile tab of [MainScreen]; [navigate] pushes another screen. */
// Temporary body: filled by the issue "Profiles and accounts work end to end".
@Composable
fun ProfileTab(navigate: (NavKey) -> Unit) {
    Text(
        text = "Profile",
        style = PelnenixTypography.titleLarge.copy(color = PelnenixColors.textPrimary),
        modifier = Modifier.padding(PelnenixSpacing.medium),
    )
}
