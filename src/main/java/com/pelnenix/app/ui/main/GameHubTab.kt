package com.pelnenix.app.ui.main

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.navigation3.runtime.NavKey
import com.pelnenix.app.MatchDetails
import com.pelnenix.app.data.MatchRepository
import com.pelnenix.app.data.OpenMatch
import com.pelnenix.app.data.TokenStore
import com.pelnenix.app.data.orNull
import com.pelnenix.app.ui.theme.PelnenixColors
import com.pelnenix.app.ui.theme.PelnenixSpacing
import com.pelnenix.app.ui.theme.PelnenixTypography

/** The Game Hub tab of [MainScreen]; [navigate] pushes another screen. */
// Temporary body: filled by the issue "The game hub works end to end". Until then it lists the
// public matches, and a tap opens one.
@Composable
fun GameHubTab(navigate: (NavKey) -> Unit) {
    val context = LocalContext.current
    var matches by remember { mutableStateOf<List<OpenMatch>>(emptyList()) }
    LaunchedEffect(Unit) { matches = orNull { MatchRepository().matches(TokenStore.getToken(context)) }.orEmpty() }
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(PelnenixSpacing.medium)) {
        Text(
            text = "Game Hub",
            style = PelnenixTypography.titleLarge.copy(color = PelnenixColors.textPrimary),
        )
        matches.forEach { match ->
            Column(Modifier.fillMaxWidth().clickable { navigate(MatchDetails(id = match.id)) }.padding(vertical = PelnenixSpacing.medium)) {
                Text(match.title, style = PelnenixTypography.titleMedium.copy(color = PelnenixColors.textPrimary))
                Text(match.status, style = PelnenixTypography.labelSmall.copy(color = PelnenixColors.textMuted))
            }
        }
    }
}
