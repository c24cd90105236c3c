/*
 * Covers viewing matches from the Game Hub: opening a match by search, the cricket header, the
 * Live, Scorecard and Info tabs, the MVP view of a finished match, and a demo match that advances
 * on the main looper's clock. A separate test checks the arithmetic of win probability, the text
 * parsers for batting, bowling, partnership and last-wicket lines, and the formatting of overs. It
 * then scores a match through the repository against the backend, including undo and a completed
 * game.
 */
package com.pelnenix.app

import android.os.Looper
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.pelnenix.app.data.MatchRepository
import com.pelnenix.app.ui.matches.BatterStats
import com.pelnenix.app.ui.matches.BowlerStats
import com.pelnenix.app.ui.matches.LastWicket
import com.pelnenix.app.ui.matches.MatchStatsMapper
import com.pelnenix.app.ui.matches.MatchUiState
import com.pelnenix.app.ui.matches.Partnership
import com.pelnenix.app.ui.matches.WinProbability
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Searches with only the text before " vs ", which is the first team name. It then scrolls to the
 * full title before tapping, because the result may sit off screen.
 */
fun ComposeTestRule.openMatch(title: String) {
    onNode(hasText("Game Hub") and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).performClick()
    onNodeWithText("Search matches and players").performTextInput(title.substringBefore(" vs "))
    waitForText(title).performScrollTo().performClick()
}

@RunWith(AndroidJUnit4::class)
class MatchDetailsTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Waiting for idle after the tap lets the chosen tab finish composing before its text is
     * looked for.
     */
    private fun tab(title: String) {
        rule.onNodeWithText(title).performClick()
        rule.waitForIdle()
    }

    @Test
    fun cricketMatchShowsItsHeaderAndTabs() {
        rule.openMatch("Riverside XI vs Hilltop CC")
        rule.waitForText("120/3 (15.2)")
        rule.waitForText("Hilltop CC need 49 runs from 28 balls")
        rule.waitForText("Win probability  RIV 77% · HIL 23%")
        rule.waitForText("Career: 24 inns", substring = true)
        tab("Live")
        rule.waitForText("Sameer Khan  2-30 (3.2)")
        tab("Scorecard")
        rule.waitForText("1-31 (Rahul Nanda, 4.2)", substring = true)
        tab("Info")
        rule.waitForText("Venue: Riverside Ground")
        rule.onNodeWithText("Back").performClick()
        // A finished match with an MVP opens on the MVP tab.
        rule.openMatch("Lakeside Lions vs Harbour Hawks")
        rule.waitForText("Player of the match: Zoya Khan")
    }

    @Test
    fun demoMatchPlaysBallByBall() {
        rule.openMatch("Demo Blues vs Demo Reds")
        rule.waitForText("150/4 (19.2)")
        // Idling the shadowed main looper moves the demo's clock forward; eight seconds is enough
        // for one ball, taking the score from 19.2 to 19.3 overs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8))
        rule.waitForText("150/4 (19.3)")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7))
        rule.waitForText("154/4 (19.4)")
        // No rendered text may contain "null", which would mean a missing value had leaked into
        // the live view.
        rule.onAllNodes(hasText("null", substring = true)).assertCountEquals(0)
        rule.onNodeWithText("Back").performClick()
        rule.openMatch("Riverside XI vs Hilltop CC") // the demo stops
        rule.waitForText("120/3 (15.2)")
    }
}

@RunWith(AndroidJUnit4::class)
class MatchRulesTest {
    @Test
    fun winProbabilityMapperAndOvers() {
        val chase = MatchUiState(runsNeeded = 60, ballsLeft = 36, score = "100/5")
        // With 60 runs needed from 36 balls, the estimate is 17 for the default batting side and
        // 83 when side 2 bats, so the two add up to 100. A preset winProbability of 60 passes
        // through unchanged, an empty state gives null, and zero runs needed gives 99.
        assertEquals(listOf(60, null, 17, 83, 99), listOf(MatchUiState(winProbability = 60), MatchUiState(), chase, chase.copy(battingTeam = 2), chase.copy(runsNeeded = 0)).map(WinProbability::estimate))
        assertEquals(BatterStats(52, 33, 5, 2), MatchStatsMapper.parseBatterStats("52 (33) · 5x4 · 2x6"))
        assertEquals(BatterStats(25, 18, 3, 1), MatchStatsMapper.parseBatterStats("25 (18) · 4s: 3 · 6s: 1"))
        assertEquals(BowlerStats(2, 30, 20), MatchStatsMapper.parseBowlerStats("2-30 (3.2)"))
        assertEquals(Partnership(44, 29), MatchStatsMapper.parsePartnership("44 (29)"))
        assertEquals(LastWicket("Kunal Shah", 25, 18), MatchStatsMapper.parseLastWicket("Kunal Shah 25 (18)"))
        assertEquals(LastWicket("Kunal Shah", 25, 18), MatchStatsMapper.parseLastWicket("Kunal Shah 25(18)"))
        // Overs split balls into sixes, with the remainder after the point: 14 balls read as 2.2
        // and 18 balls as 3.0.
        assertEquals(listOf("2.2", "3.0"), listOf(BowlerStats(0, 0, 14), BowlerStats(1, 20, 18)).map { it.overs })
    }

    @Test
    fun aPointAndItsUndo() = runBlocking {
        val token = Backend.signIn("+919800000021")
        val repo = MatchRepository()
        fun board(key: String) = Backend.call("GET", "/api/matches/105").getJSONObject("board").get(key).toString()
        // One away point turns the board's points pair from [0,0] into [0,1], so the away side is
        // counted second.
        assertTrue(repo.recordPoint(token, "105", "away", null, null))
        assertEquals("[0,1]", board("points"))
        assertNotNull(repo.undoMatchEvent(token, "105", "away"))
        assertEquals("[0,0]", board("points"))
        // Undo returns null once nothing is left to undo. A player signed in with another number
        // cannot record a point on this match.
        assertNull(repo.undoMatchEvent(token, "105", "away"))
        assertFalse(repo.recordPoint(Backend.signIn("+919810000099"), "105", "home", null, null))
        // Eleven home points finish a game at 11-0, which moves that score into the history list
        // as [[11,0]].
        repeat(11) { repo.recordPoint(token, "105", "home", null, null) }
        assertEquals("[[11,0]]", board("history"))
    }
}
