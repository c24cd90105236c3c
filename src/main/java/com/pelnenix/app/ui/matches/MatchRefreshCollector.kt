/*
 * Refreshes match details, with a freshly read token, whenever a collected flow emits this
 * collector's match id.
 */
package com.pelnenix.app.ui.matches

import android.content.Context

import com.pelnenix.app.data.TokenStore

import kotlinx.coroutines.flow.FlowCollector

internal class MatchRefreshCollector(
    private val matchId: String,
    private val context: Context,
    private val viewModel: MatchDetailsViewModel,
    private val joinCode: String,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // Emissions for any other match are ignored.
        if (value == matchId) {
            val token = TokenStore.getToken(context)
            viewModel.refresh(matchId, joinCode, token)
        }
    }
}
