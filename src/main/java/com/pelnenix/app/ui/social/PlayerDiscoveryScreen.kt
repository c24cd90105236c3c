/*
 * Search screen for finding and following players, driven by a PlayerDiscoveryViewModel whose
 * state flow it collects with lifecycle awareness. Typing goes to onQueryChange and follow taps go
 * to toggleFollow. The state decides which status line shows and whether each follow button is
 * enabled.
 */
package com.pelnenix.app.ui.social

import android.app.Application
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.pelnenix.app.data.TokenStore
import com.pelnenix.app.ui.theme.PelnenixColors
import com.pelnenix.app.ui.theme.PelnenixSpacing
import com.pelnenix.app.ui.theme.PelnenixTypography

@Composable
fun PlayerDiscoveryScreen(onOpenPlayer: (String) -> Unit, onBack: () -> Unit) {
    // One view model per session, built with this context's Application.
    val app = LocalContext.current.applicationContext as Application
    // The key embeds the current token, so another signed-in account gets a separate view model
    // instance instead of the previous search.
    val vm = viewModel(key = "discovery-${TokenStore.getSignedInToken(app)}") { PlayerDiscoveryViewModel(app) }
    val state by vm.state.collectAsStateWithLifecycle()
    val body = PelnenixTypography.bodyMedium.copy(color = PelnenixColors.textSecondary)
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(PelnenixSpacing.medium)) {
        TextButton(onClick = { vm.clear(); onBack() }) { Text("Back") }
        Text("Find players", style = PelnenixTypography.titleLarge.copy(color = PelnenixColors.textPrimary))
        if (!state.signedIn || state.unauthorized) {
            Text("Sign in to find players.", style = body)
            // Ends the column's content early, so signed-out or unauthorized users see only the
            // prompt, with no search field or results.
            return@Column
        }
        OutlinedTextField(state.query, vm::onQueryChange, Modifier.fillMaxWidth(), label = { Text("Name or username") }, singleLine = true)
        // Checked in order: loading wins over failed, and the empty message shows only once a
        // search has loaded.
        when {
            state.loading -> Text("Searching…", style = body)
            state.failed -> Text("Couldn't search. Check your connection.", style = body)
            state.loaded && state.results.isEmpty() -> Text("No players found.", style = body)
        }
        state.results.forEach { player ->
            PlayerRow(player, Modifier.clickable { onOpenPlayer(player.playerId) }) {
                // Disabled while a follow change for this player is pending, so a second tap
                // cannot overlap it.
                TextButton(enabled = player.playerId !in state.pending, onClick = { vm.toggleFollow(player) }) {
                    Text(if (state.isFollowing(player)) "Following" else "Follow")
                }
            }
        }
    }
}
