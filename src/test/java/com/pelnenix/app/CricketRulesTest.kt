/*
 * Checks the cricket scorer's rules without UI. scoreActionFor turns a button label into a JSON
 * action, ScorerState.next advances the batting pair, bowler and ball count, and one test sends
 * two scoring events through sendScoringUpdate to the backend. The AndroidJUnit4 runner is needed
 * because sendScoringUpdate takes an application Context.
 */
package com.pelnenix.app

import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.pelnenix.app.data.MatchRepository
import com.pelnenix.app.data.SquadMember
import com.pelnenix.app.ui.matches.MatchUiState
import com.pelnenix.app.ui.matches.ScorerPlayer
import com.pelnenix.app.ui.matches.ScorerState
import com.pelnenix.app.ui.matches.scoreActionFor
import com.pelnenix.app.ui.matches.sendScoringUpdate
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class CricketRulesTest {
    private val squad = listOf(SquadMember("g1131", "Vir Sethi"), SquadMember("g1132", "Wasi Khan"))
    /**
     * The start has zero balls bowled, since one ball brings the count to 1 in the rotation test.
     */
    private val state = ScorerState(ScorerPlayer("Vir Sethi"), ScorerPlayer("Wasi Khan"), ScorerPlayer("Xena Dutt"))

    @Test
    fun scoreActionForEachEventKind() {
        // A digit becomes a ball with its runs, and wd or nb become extras with the trailing digit
        // as runs (none gives 0). The striker's squad id is found by matching the striker's name
        // in the squad.
        assertEquals(
            listOf("""{"type":"undo"}""", """{"type":"ball","runs":4,"striker_id":"g1131"}""",
                """{"type":"extra","extra":"wd","runs":0,"striker_id":"g1131"}""", """{"type":"extra","extra":"nb","runs":2,"striker_id":"g1131"}"""),
            listOf("UNDO", "4", "wd", "nb2").map { scoreActionFor(it, state, squad).toString() },
        )
        // A wicket label yields no action from this function.
        assertNull(scoreActionFor("W", state, squad))
    }

    @Test
    fun strikeRotatesOnOddRunsAndAtTheOversEnd() {
        // An odd run swaps striker and non-striker and counts one ball.
        val single = state.next("1")
        assertEquals(listOf("Wasi Khan", "Vir Sethi", "Xena Dutt", "1"), listOf(single.striker.name, single.nonStriker.name, single.bowler.name, "${single.balls}"))
        assertEquals(state.copy(balls = 1), state.next("2"))
        // A wide leaves the state unchanged, so it is not counted as a ball.
        assertEquals(state, state.next("wd"))
        // The sixth ball ends the over. Ends swap and the bowler is blanked, so a new one must be
        // chosen, and the count stays at 6. A single on that ball swaps twice, leaving the
        // original striker on strike.
        val lastBall = state.copy(balls = 5)
        assertEquals(ScorerState(ScorerPlayer("Wasi Khan"), ScorerPlayer("Vir Sethi"), ScorerPlayer(""), 6), lastBall.next("0"))
        assertEquals(ScorerState(ScorerPlayer("Vir Sethi"), ScorerPlayer("Wasi Khan"), ScorerPlayer(""), 6), lastBall.next("1"))
    }

    @Test
    fun theStartIsSentOnceBeforeTheFirstEvent() = runBlocking {
        val token = Backend.signIn("+919800001101")
        val started = mutableStateOf(false)
        val lock = Mutex()
        val bowling = listOf(SquadMember("g1133", "Xena Dutt"))
        // Each event is paired with its state, and both calls share the started flag and the
        // Mutex, which is what keeps the start from being sent twice.
        listOf("1" to state, "2" to state.next("1")).forEach { (event, after) ->
            sendScoringUpdate({ token }, lock, started, event, bowling, squad, MatchUiState(battingTeam = 1), after, MatchRepository(), "1104",
                ApplicationProvider.getApplicationContext())
        }
        assertTrue(started.value)
        val match = Backend.call("GET", "/api/matches/1104")
        // One innings after two events shows the start went out only once. The score 3/0 is the 1
        // plus the 2, and the striker comes from the last state sent.
        assertEquals(1, match.getJSONArray("innings").length())
        assertEquals("3/0 Wasi Khan", "${match.getString("score")} ${match.getString("striker")}")
    }
}
