/*
 * Callable that accepts one incoming join request. Invoking it launches a coroutine in the given
 * scope, reads the signed-in token and asks the repository to accept the request. It reports the
 * outcome with a toast. On success it increments both counter states. A missing token or a false
 * result only shows the same retry toast.
 */
package com.pelnenix.app.ui.main

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.pelnenix.app.data.IncomingJoinRequest
import com.pelnenix.app.data.MatchRepository
import com.pelnenix.app.data.TokenStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Accepts a pending request — the requester is added to the match. */
internal class AcceptJoinRequestAction(
    private val scope: CoroutineScope,
    private val context: Context,
    private val matchRepository: MatchRepository,
    private val request: IncomingJoinRequest,
    private val joinReload: MutableState<Int>,
    private val scheduledReload: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            val token = TokenStore.getSignedInToken(context)
            if (token == null) {
                Toast.makeText(context, "Couldn't accept. Try again.", Toast.LENGTH_SHORT).show()
                return@launch
            }
            // The true argument marks this as an acceptance. The result is a plain success flag
            // with no error detail.
            val ok = matchRepository.respondToJoinRequest(token, request.id, true)
            if (ok) {
                Toast.makeText(context, "${request.playerName} added to the match.", Toast.LENGTH_SHORT).show()
                joinReload.value = joinReload.value + 1
                scheduledReload.value = scheduledReload.value + 1
            } else {
                Toast.makeText(context, "Couldn't accept. Try again.", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
