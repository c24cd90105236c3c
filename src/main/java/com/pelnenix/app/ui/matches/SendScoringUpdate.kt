/*
 * Saves one scoring event under the persist lock. If the shared started flag is false and the
 * event isn't UNDO, a start action is sent first, then the event's action from scoreActionFor. A
 * failed send shows a long toast, and a failed start also drops the event.
 */
package com.pelnenix.app.ui.matches

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.pelnenix.app.data.MatchRepository
import com.pelnenix.app.data.SquadMember

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import org.json.JSONObject

internal suspend fun sendScoringUpdate(
    scoringToken: () -> String?,
    persistLock: Mutex,
    started: MutableState<Boolean>,
    event: String,
    bowlingSquad: List<SquadMember>,
    battingSquad: List<SquadMember>,
    data: MatchUiState,
    after: ScorerState,
    repo: MatchRepository,
    matchId: String,
    ctx: Context,
) {
    val token = scoringToken() ?: return
    persistLock.withLock {
        // An UNDO before scoring has started skips the start action and goes straight to
        // scoreActionFor.
        if (!started.value && event != "UNDO") {
            val bowler = bowlingSquad
                .find { it.name == after.bowler.name } ?: bowlingSquad.getOrNull(0)
            val striker = battingSquad
                .find { it.name == after.striker.name } ?: battingSquad.getOrNull(0)
            val nonStriker = battingSquad
                .find { it.name == after.nonStriker.name } ?: battingSquad.getOrNull(1)
            val startAction = JSONObject().put("type", "start")
                .put("batting_team", data.battingTeam)
                .put("striker_id", playerRef(striker) ?: after.striker.name.ifBlank { "Batter 1" })
                .put("non_striker_id", playerRef(nonStriker) ?: after.nonStriker.name.ifBlank { "Batter 2" })
                .put("bowler_id", playerRef(bowler) ?: after.bowler.name.ifBlank { "Bowler" })
            val st = repo.sendScoreAction(token, matchId, startAction)
            if (!st.ok) {
                Toast.makeText(ctx, st.refusal ?: "Couldn't start scoring. Check connection.",
                    Toast.LENGTH_LONG).show()
                // Returning here leaves started false, so the next event retries the start.
                return
            }
            started.value = true
        }
        // A null action means there is nothing to send for this event.
        val action = scoreActionFor(event, after, battingSquad) ?: return
        val outcome = repo.sendScoreAction(token, matchId, action)
        if (!outcome.ok) {
            Toast.makeText(ctx, outcome.refusal ?: "Score didn't save — check connection.",
                Toast.LENGTH_LONG).show()
        }
    }
}
