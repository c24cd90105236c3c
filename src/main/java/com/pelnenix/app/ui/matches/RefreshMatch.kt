package com.pelnenix.app.ui.matches

import android.content.Context

import com.pelnenix.app.data.TokenStore

/**
 * Fetches the latest match state using the current auth token.
 */
private fun refreshMatch(context: Context, viewModel: MatchDetailsViewModel, matchId: String, joinCode: String) {
    // The token is read again on every call rather than cached.
    val token = TokenStore.getToken(context)
    viewModel.refresh(matchId, joinCode, token)
}
