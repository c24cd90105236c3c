package com.pelnenix.app

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.pelnenix.app.data.MatchRealtimeBus
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class MatchLiveTest {
    @get:Rule(order = 0)
    val owner = SignedIn("+919800000023")

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    private fun point(side: String) =
        Backend.call("POST", "/api/matches/108/points", owner.token, JSONObject().put("side", side))

    @Test
    fun updatesAndWatchersReachTheOpenMatch() {
        rule.openMatch("Sand Sharks vs Spike Squad")
        rule.waitForText("0 - 0")
        rule.waitForText("1 watching").performClick()
        rule.waitForText("Nikhil Bose")
        rule.onNodeWithText("Close").performClick()
        point("home")
        MatchRealtimeBus.emit("108")
        rule.waitForText("1 - 0")
        point("away")
        rule.mainClock.advanceTimeBy(12_000)
        rule.waitForText("1 - 1")
    }
}

@RunWith(AndroidJUnit4::class)
class MatchBoardTest {
    @get:Rule(order = 0)
    val owner = SignedIn("+919800000021")

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun ownerScoresUndoesAndEndsABadmintonMatch() {
        rule.openMatch("Shuttle Stars vs Net Ninjas")
        rule.waitForText("Badminton")
        rule.waitForText("Score this match").performClick()
        rule.onAllNodesWithText("+1")[0].performClick()
        rule.waitForText("1 - 0")
        rule.onAllNodesWithText("+1")[1].performClick()
        rule.waitForText("1 - 1")
        rule.onAllNodesWithText("Undo")[1].performClick()
        rule.waitForText("1 - 0")
        rule.onNodeWithText("End match").performClick()
        rule.waitForText("Shuttle Stars won")
        assertEquals("completed", Backend.call("GET", "/api/matches/104").getString("status"))
        rule.onNodeWithText("Back").performClick()
        rule.openMatch("Ace Club vs Baseline FC")
        rule.waitForText("30 - 15")
    }
}

@RunWith(AndroidJUnit4::class)
class MatchFootballTest {
    @get:Rule(order = 0)
    val owner = SignedIn("+919800000022")

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun ownerScoresGoalsCardsAndStats() {
        rule.openMatch("Green Rovers vs Blue United")
        rule.waitForText("12'  Goal  Kabir Singh (GRN)")
        rule.waitForText("Score this match").performClick()
        rule.onNodeWithText("Minute").performTextInput("30")
        rule.onNodeWithText("Leo Dsouza").performClick()
        rule.onAllNodesWithText("Goal")[0].performClick()
        rule.waitForText("Green Rovers  2 - 0  Blue United")
        rule.onAllNodesWithText("Yellow")[1].performScrollTo().performClick()
        rule.waitForText("Yellow card")
        rule.onAllNodesWithText("+Shots")[0].performScrollTo().performClick()
        rule.waitForText("Shots +1 Green Rovers")
        rule.onAllNodesWithText("Undo")[1].performScrollTo().performClick()
        rule.waitForText("Undone")
        rule.onNodeWithText("End match").performScrollTo().performClick()
        rule.waitForText("Green Rovers won")
        val football = Backend.call("GET", "/api/matches/110").getJSONObject("football")
        assertEquals(2, football.getJSONArray("timeline").length())
        assertEquals(5, football.getJSONArray("stats").getJSONObject(0).getJSONArray("rows").getJSONObject(0).getInt("home"))
    }
}
