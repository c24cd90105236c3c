package com.pelnenix.app.ui.matches

import android.content.Context
import android.widget.Toast
import com.pelnenix.app.data.MatchRepository
import com.pelnenix.app.data.SquadMember
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject

/**
 * Sends a bowler change. Falls back to "Bowler" when the member has no
 * [playerRef]; a failure toasts the server's refusal or a default message.
 */
internal suspend fun changeBowlerSubmit(
    scoringToken: () -> String?,
    persistLock: Mutex,
    member: SquadMember?,
    repo: MatchRepository,
    matchId: String,
    ctx: Context,
) {
    // Without a scoring token nothing is sent and no message is shown.
    val token = scoringToken() ?: return
    // The lock is held through the send, so score actions sharing it go out one at a time.
    persistLock.withLock {
        val action = JSONObject().put("type", "change_bowler")
            .put("bowler_id", playerRef(member) ?: "Bowler")
        val outcome = repo.sendScoreAction(token, matchId, action)
        if (!outcome.ok) {
            Toast.makeText(ctx, outcome.refusal ?: "Bowler change didn't save.", Toast.LENGTH_LONG).show()
        }
    }
}
