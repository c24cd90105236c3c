/*
 * Posts a change_batsman action for one role under the persist lock, and shows a toast with the
 * refusal text, or a fallback message, if the repository reports failure.
 */
package com.pelnenix.app.ui.matches

import android.content.Context
import android.widget.Toast

import com.pelnenix.app.data.MatchRepository
import com.pelnenix.app.data.SquadMember

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import org.json.JSONObject

internal suspend fun sendBatterChange(
    scoringToken: () -> String?,
    persistLock: Mutex,
    role: String,
    member: SquadMember,
    repo: MatchRepository,
    matchId: String,
    ctx: Context,
) {
    // With no scoring token, nothing is sent and no toast appears.
    val token = scoringToken() ?: return
    persistLock.withLock {
        val action = JSONObject().put("type", "change_batsman").put("role", role)
            .put("id", playerRef(member) ?: member.name)
        val outcome = repo.sendScoreAction(token, matchId, action)
        if (!outcome.ok) Toast.makeText(
            ctx, outcome.refusal ?: "Batter change didn't save.",
            Toast.LENGTH_LONG,
        ).show()
    }
}
