/*
 * Builds a wicket scoring action and posts it through the repository while holding the shared
 * persist lock; without a scoring token nothing is sent, and a failed outcome is shown as a long
 * toast.
 */
package com.pelnenix.app.ui.matches

import android.content.Context
import android.widget.Toast
import com.pelnenix.app.data.MatchRepository
import com.pelnenix.app.data.SquadMember
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject

/**
 * Sends a wicket with the incoming batter and the dismissal kind.
 */
internal suspend fun wicketSubmit(
    scoringToken: () -> String?,
    persistLock: Mutex,
    newBatsman: SquadMember?,
    dismissal: String,
    repo: MatchRepository,
    matchId: String,
    ctx: Context,
) {
    // A null token returns before the lock is taken.
    val token = scoringToken() ?: return
    persistLock.withLock {
        val action = JSONObject().put("type", "wicket")
            .put("new_batsman_id", playerRef(newBatsman) ?: "")
            .put("dismissal", dismissal)
        val outcome = repo.sendScoreAction(token, matchId, action)
        if (!outcome.ok) {
            // The server's refusal text, when present, replaces the default message.
            Toast.makeText(ctx, outcome.refusal ?: "Wicket didn't save — check connection.", Toast.LENGTH_LONG).show()
        }
    }
}
