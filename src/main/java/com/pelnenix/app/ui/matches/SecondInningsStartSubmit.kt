package com.pelnenix.app.ui.matches

import android.content.Context
import android.widget.Toast
import com.pelnenix.app.data.MatchRepository
import com.pelnenix.app.data.SquadMember
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject

/**
 * Starts the 2nd innings for the chasing team. Batters and bowler are looked up
 * by name in the squads; names not found are sent as typed, or as a default
 * label when blank.
 */
internal suspend fun secondInningsStartSubmit(
    scoringToken: () -> String?,
    persistLock: Mutex,
    secondBattingTeam: Int,
    secondBattingSquad: List<SquadMember>,
    strikerName: String,
    nonStrikerName: String,
    secondBowlingSquad: List<SquadMember>,
    bowlerName: String,
    repo: MatchRepository,
    matchId: String,
    ctx: Context,
) {
    // Returns silently when there is no scoring token.
    val token = scoringToken() ?: return
    persistLock.withLock {
        // innings is always 2 here; batting_team is passed through unchanged.
        val action = JSONObject().put("type", "start").put("innings", 2)
            .put("batting_team", secondBattingTeam)
            .put("striker_id", playerRef(secondBattingSquad.find { it.name == strikerName }) ?: strikerName.ifBlank { "Batter 1" })
            .put("non_striker_id", playerRef(secondBattingSquad.find { it.name == nonStrikerName }) ?: nonStrikerName.ifBlank { "Batter 2" })
            .put("bowler_id", playerRef(secondBowlingSquad.find { it.name == bowlerName }) ?: bowlerName.ifBlank { "Bowler" })
        val outcome = repo.sendScoreAction(token, matchId, action)
        if (!outcome.ok) {
            Toast.makeText(ctx, outcome.refusal ?: "Couldn't start 2nd innings — check connection.", Toast.LENGTH_LONG).show()
        }
    }
}
