/*
 * Callable that sends a join request for one match. Invoking it launches a coroutine in the given
 * scope, fetches the signed-in token, calls the repository and toasts the outcome.
 */
package com.pelnenix.app.ui.main

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.pelnenix.app.data.MatchRepository
import com.pelnenix.app.data.OpenMatch
import com.pelnenix.app.data.TokenStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** A player asks the match owner to let them in. */
internal class RequestJoinAction(
    private val scope: CoroutineScope,
    private val context: Context,
    private val matchRepository: MatchRepository,
    private val match: OpenMatch,
    private val joinReload: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            val token = TokenStore.getSignedInToken(context)
            // Signed-out players get a sign-in prompt, and the coroutine ends without touching the
            // repository or the counter.
            if (token == null) {
                Toast.makeText(context, "Please sign in to request to join.", Toast.LENGTH_SHORT).show()
                return@launch
            }
            val ok = matchRepository.requestToJoin(token, match.id)
            if (ok) {
                Toast.makeText(context, "Request sent to the match owner.", Toast.LENGTH_SHORT).show()
                // Only a successful send increments the counter; a false result leaves it
                // unchanged.
                joinReload.value = joinReload.value + 1
            } else {
                Toast.makeText(context, "Couldn't send request. Try again.", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
