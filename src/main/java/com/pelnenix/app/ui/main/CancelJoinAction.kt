/*
 * Callable that withdraws the player's join request for one match inside a launched coroutine.
 */
package com.pelnenix.app.ui.main

import android.content.Context
import androidx.compose.runtime.MutableState
import com.pelnenix.app.data.MatchRepository
import com.pelnenix.app.data.OpenMatch
import com.pelnenix.app.data.TokenStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** A player withdraws their pending join request; refresh the join state. */
internal class CancelJoinAction(
    private val scope: CoroutineScope,
    private val context: Context,
    private val matchRepository: MatchRepository,
    private val match: OpenMatch,
    private val joinReload: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            TokenStore.getSignedInToken(context)?.let { token ->
                matchRepository.cancelJoinRequest(token, match.id)
            }
            // The counter is bumped on every path, including when signed out. The cancel call's
            // result is discarded, so no failure is ever shown.
            joinReload.value = joinReload.value + 1
        }
    }
}
