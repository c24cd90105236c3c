package com.pelnenix.app.ui.matches

import android.content.Context
import androidx.lifecycle.ViewModel
import com.pelnenix.app.data.TokenStore
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

// Temporary body: filled by the issue "Match details, the board-sport and football screens...".
/** State of the match details screen: the match, who is watching, and the live ads. */
class MatchDetailsViewModel : ViewModel() {

    private val _uiState = MutableStateFlow<MatchScreenState>(MatchScreenState.Loading)
    val uiState: StateFlow<MatchScreenState> = _uiState.asStateFlow()

    /** Image URLs of the ads shown in the Live tab. */
    private val _liveAds = MutableStateFlow<List<String>>(emptyList())
    val liveAds: StateFlow<List<String>> = _liveAds.asStateFlow()

    private val _watching = MutableStateFlow(0)
    val watching: StateFlow<Int> = _watching.asStateFlow()

    private val _canSeeViewers = MutableStateFlow(false)
    val canSeeViewers: StateFlow<Boolean> = _canSeeViewers.asStateFlow()

    /** Display names of the people watching. */
    private val _viewers = MutableStateFlow<List<String>>(emptyList())
    val viewers: StateFlow<List<String>> = _viewers.asStateFlow()

    /** Shows Loading, then the match. */
    fun load(matchId: String, joinCode: String, token: String?) {
        _uiState.value = MatchScreenState.Empty
    }

    /** Silent re-fetch: keeps the current state until the new one arrives. */
    fun refresh(matchId: String, joinCode: String, token: String?) {
    }

    /** Presence ping, so this reader counts as watching. */
    fun heartbeat(matchId: String, joinCode: String, installId: String, token: String?) {
    }

    fun loadViewers(matchId: String, joinCode: String, token: String?) {
    }

    fun openViewers(context: Context, matchId: String, joinCode: String) {
        loadViewers(matchId, joinCode, TokenStore.getSignedInToken(context))
    }

    fun clearViewers() {
        _viewers.value = emptyList()
    }
}
