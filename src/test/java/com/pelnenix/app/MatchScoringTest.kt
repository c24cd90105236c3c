/*
 * Scores matches as their owner, who is signed in by the outer rule before the activity starts.
 * The tests cover a backend point reaching an open match, the watcher list, a points board with
 * undo and end, and a football flow with a goal, a card, a stat, undo and the final summary. Each
 * test checks the screen and then reads the stored match back from the backend.
 */
package com.pelnenix.app

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The owner of matches 104, 105, 108 and 110 scores them. */
@RunWith(AndroidJUnit4::class)
class MatchScoringTest {
    @get:Rule(order = 0)
    val owner = SignedIn("+919800000021")

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Picks the index-th node with the text, because buttons such as +1 and Undo appear once per
     * side. Scrolling is attempted and its failure ignored, for nodes that are not inside a scroll
     * container.
     */
    private fun click(text: String, index: Int = 0) =
        rule.onAllNodesWithText(text)[index].apply { runCatching { performScrollTo() } }.performClick()

    @Test
    fun updatesAndWatchersReachTheOpenMatch() {
        rule.openMatch("Sand Sharks vs Spike Squad")
        rule.waitForText("0 - 0")
        rule.waitForText("1 watching").performClick()
        rule.waitForText("Ishaan Rao")
        click("Close")
        val point = JSONObject().put("side", "home")
        Backend.call("POST", "/api/matches/108/points", owner.token, point)
        rule.waitForText("1 - 0", timeoutMs = 3_000) // from the stand-in's stream, well before the 12 s refresh
        Backend.call("POST", "/api/matches/108/points", owner.token, point)
        // Advancing the compose clock by twelve seconds triggers the periodic refresh, which is
        // what shows the second point.
        rule.mainClock.advanceTimeBy(12_000)
        rule.waitForText("2 - 0")
    }

    @Test
    fun boardPointUndoAndEnd() {
        rule.openMatch("Shuttle Stars vs Net Ninjas")
        rule.waitForText("Doubles · best of 3 to 21") // its chosen format
        click("Score this match")
        click("+1")
        rule.waitForText("1 - 0")
        click("+1", 1)
        rule.waitForText("1 - 1")
        click("Undo", 1)
        rule.waitForText("1 - 0")
        click("End match")
        rule.waitForText("Shuttle Stars won")
        // The end tap must be stored and not just shown, so the match status is read back from the
        // backend.
        assertEquals("completed", Backend.call("GET", "/api/matches/104").getString("status"))
        click("Back")
        rule.openMatch("Ace Club vs Baseline FC")
        rule.waitForText("30 - 15")
    }

    @Test
    fun footballGoalCardUndoStatAndEnd() {
        rule.openMatch("Green Rovers vs Blue United")
        rule.waitForText("12'  Goal  GRN · Kabir Singh")
        click("Score this match")
        rule.onNodeWithText("Minute").performTextInput("30")
        click("Kabir Singh") // the scorer
        click("Goal")
        rule.waitForText("Green Rovers  2 - 0  Blue United")
        click("Yellow", 1)
        rule.waitForText("Yellow card")
        click("+Shots")
        rule.waitForText("Shots +1 Green Rovers")
        click("Undo", 1)
        rule.waitForText("Undone")
        click("End match")
        rule.waitForText("Green Rovers won")
        rule.waitForText("30'  Goal  GRN · Kabir Singh")
        rule.waitForText("Player of the match: Kabir Singh")
        val football = Backend.call("GET", "/api/matches/110").getJSONObject("football")
        // Reads the saved football record to confirm what the screen showed: two timeline entries
        // with the second credited to the picked scorer, and the home value in the first stats
        // row.
        assertEquals(2, football.getJSONArray("timeline").length())
        assertEquals("Kabir Singh", football.getJSONArray("timeline").getJSONObject(1).getString("player"))
        assertEquals(5, football.getJSONArray("stats").getJSONObject(0).getInt("home"))
    }
}
