/*
 * Drives a player search and follow screen, publishing one immutable state snapshot through a
 * StateFlow. Each query change cancels the previous search job, waits briefly, asks the repository
 * and applies the outcome only if the query is still the current one. Follow toggles change the
 * state at once, mark the player pending, then settle on the server's answer or on the prior
 * value. Both paths need a stored sign-in token and skip all network work without one.
 */
package com.pelnenix.app.ui.social

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.pelnenix.app.data.DiscoveredPlayer
import com.pelnenix.app.data.DiscoveryOutcome
import com.pelnenix.app.data.PlayerRepository
import com.pelnenix.app.data.TokenStore
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class PlayerDiscoveryViewModel(app: Application) : AndroidViewModel(app) {

    private val repo = PlayerRepository()

    /**
     * The signed-in flag is read once here; afterwards it is only ever set to false, by
     * onQueryChange when no token is found.
     */
    private val _state = MutableStateFlow(
        PlayerDiscoveryState(signedIn = signedInToken() != null),
    )
    val state: StateFlow<PlayerDiscoveryState> = _state.asStateFlow()

    private fun signedInToken(): String? =
        TokenStore.getSignedInToken(getApplication())

    /** Tracks the active search so a newer query cancels the in-flight one. */
    private var searchJob: Job? = null

    fun onQueryChange(query: String) {
        _state.update { it.copy(query = query) }
        searchJob?.cancel()
        // The length check uses trimmed text while state keeps the raw query, so typing " a "
        // counts as one character and clears results without searching.
        if (query.trim().length < 2) {
            // Too short to search — clear the results.
            _state.update {
                it.copy(results = emptyList(), loading = false, loaded = false, failed = false)
            }
            return
        }
        // The token is read before launching and captured by the job, so the search uses the token
        // present at the moment of the keystroke.
        val token = signedInToken()
        if (token == null) {
            _state.update { it.copy(loading = false, loaded = false, signedIn = false) }
            return
        }
        searchJob = viewModelScope.launch {
            // Cancelling the job while it is suspended here drops the request entirely, so only
            // the last query typed within this pause reaches the repository.
            delay(280) // debounce keystrokes
            _state.update { it.copy(loading = true, failed = false) }
            val outcome = repo.discover(token, query)
            _state.update { current ->
                // Only apply if the query hasn't moved on while we waited.
                if (current.query != query) return@update current
                when (outcome) {
                    is DiscoveryOutcome.Success -> current.copy(
                        loading = false, loaded = true, failed = false,
                        unauthorized = false, results = outcome.players,
                    )
                    DiscoveryOutcome.Unauthorized -> current.copy(
                        loading = false, loaded = false,
                        unauthorized = true, results = emptyList(),
                    )
                    DiscoveryOutcome.Failed -> current.copy(
                        loading = false, loaded = false, failed = true,
                        results = emptyList(),
                    )
                }
            }
        }
    }

    fun clear() {
        searchJob?.cancel()
        _state.update {
            it.copy(query = "", results = emptyList(), loading = false, loaded = false)
        }
    }

    /** Toggle a follow with an optimistic UI update that reverts on failure. */
    fun toggleFollow(player: DiscoveredPlayer) {
        val token = signedInToken() ?: return
        // A second tap while a request for this player is outstanding is ignored, so at most one
        // follow call per player runs at a time.
        if (player.playerId in _state.value.pending) return
        // The value from before the toggle is kept so the failure path below can restore it.
        val currently = _state.value.isFollowing(player)
        val next = !currently

        _state.update {
            it.copy(
                following = it.following + (player.playerId to next),
                pending = it.pending + player.playerId,
            )
        }

        viewModelScope.launch {
            val outcome = repo.setFollowing(token, player.playerId, next)
            _state.update { current ->
                // true/false => authoritative result from the server; null =>
                // the call failed, so revert the optimistic change.
                val resolved = outcome ?: currently
                // Example: following was false, so next is true; if the call returns null,
                // resolved is false and the entry reverts. The pending mark is removed in every
                // case.
                current.copy(
                    following = current.following + (player.playerId to resolved),
                    pending = current.pending - player.playerId,
                )
            }
        }
    }
}
