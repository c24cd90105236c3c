/*
 * Loads the match's viewers, passing the signed-in token from TokenStore with the match id and
 * join code.
 */
package com.pelnenix.app.ui.matches

import android.content.Context

import com.pelnenix.app.data.TokenStore

private fun loadViewersWithToken(context: Context, viewModel: MatchDetailsViewModel, matchId: String, joinCode: String) {
    val token = TokenStore.getSignedInToken(context)
    viewModel.loadViewers(matchId, joinCode, token)
}
