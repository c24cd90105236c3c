/*
 * UI tests that score seeded cricket matches as their owner. Each test opens a match by title,
 * taps the scorer's buttons in order and waits for the texts the screen must show. It then reads
 * the match back through Backend to confirm that the server holds the same toss, balls, batters or
 * result.
 */
package com.pelnenix.app

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast

/** Tanvi Rao (p1101) scores the cricket matches 1101-1103 of seed/matches.cricket.json. */
@RunWith(AndroidJUnit4::class)
class CricketTest {
    @get:Rule(order = 0)
    val owner = SignedIn("+919800001101")

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * performScrollTo throws when the node has no scrollable ancestor, so that failure is
     * swallowed and the click still happens. The index picks one of several nodes with the same
     * text.
     */
    private fun click(text: String, index: Int = 0) =
        rule.onAllNodesWithText(text)[index].apply { runCatching { performScrollTo() } }.performClick()

    @Test
    fun tossPicksWhoBatsAndOpensTheScorer() {
        rule.openMatch("Coin Kings vs Flip Stars")
        click("Score this match")
        click("Flip coin")
        // The test does not fix the toss winner, so the announced text is read back to learn who
        // won.
        val called = rule.waitForText("won the toss", substring = true).fetchSemanticsNode().config[SemanticsProperties.Text].joinToString()
        click("Bat")
        click("Start match")
        rule.waitForText("This over: ", substring = true)
        val toss = Backend.call("GET", "/api/matches/1101").getJSONObject("toss")
        // Choosing Bat makes the toss winner the batting team, numbered 1 for the first-named team
        // and 2 otherwise.
        assertEquals(if (called.startsWith("Coin Kings")) 1 else 2, toss.getInt("batting_team"))
        // The batter on strike is marked with a trailing asterisk.
        rule.waitForText("${toss.getString("striker")} *")
    }

    @Test
    fun scoresAnOverBallByBall() {
        rule.openMatch("Over Owls vs Yorker Yaks")
        click("Score this match")
        rule.waitForText("Ajay Nair *")
        click("1")
        rule.waitForText("Bina Roy *")
        // After the wide and the no-ball, a wicket asks for the dismissal kind and then the
        // incoming batter.
        click("wd")
        click("nb")
        click("W")
        click("Caught")
        click("Chetan Puri")
        rule.waitForText("This over: 1 wd nb W")
        click("3")
        rule.waitForText("Ajay Nair *")
        // Undo removes the 3 and its strike change, putting the new batter back on strike.
        click("Undo")
        rule.waitForText("Chetan Puri *")
        listOf("0", "4", "6", "1").forEach { click(it) }
        // The over totals 14, with the wide and no-ball worth one each: 1+1+1+0+0+4+6+1. Six legal
        // balls make 1.0 overs.
        rule.waitForText("Over Owls 14/1 (1.0)")
        rule.waitForText("Next bowler")
        click("2")
        // Scoring before a new bowler is picked is refused with a toast.
        rule.waitUntil(5_000) { ShadowToast.getTextOfLatestToast() == "Choose the next bowler." }
        click("Lata Bhat")
        rule.waitForText("Bowler: Lata Bhat")
        click("Ajay Nair")
        click("Dia Shah")
        rule.waitForText("Dia Shah")
        click("Back")
        // Commentary lists the first ball as over 0.1 with its run.
        rule.waitForText("0.1  1  Kiran Sood to Ajay Nair, 1 run")
        click("Info")
        rule.waitForText("Status: Live") // not "null" after the undo
        val inn = Backend.call("GET", "/api/matches/1102").getJSONArray("innings").getJSONObject(0)
        // The stored over keeps all eight deliveries, including the wicket and both extras, and
        // leaves out the undone 3.
        assertEquals("Chetan Puri Dia Shah [\"1\",\"wd\",\"nb\",\"W\",\"0\",\"4\",\"6\",\"1\"]",
            "${inn.getString("striker")} ${inn.getString("non_striker")} ${inn.getJSONArray("recent_overs").getJSONObject(0).getJSONArray("balls")}")
    }

    @Test
    fun inningsBreakSetsTheTargetAndTheChaseEndsTheMatch() {
        rule.openMatch("Target Tuskers vs Chase Cheetahs")
        click("Score this match")
        click("4")
        rule.waitForText("This over: 4")
        click("W")
        click("Pia Lal")
        rule.waitForText("This over: 4 W")
        click("W")
        click("All out")
        rule.waitForText("Innings break")
        // Two wickets end the innings at 4 runs, so the chase needs 4+1.
        rule.waitForText("Target 5")
        click("Sara Kaul")
        // This name appears twice on the setup screen, so the second occurrence is chosen.
        click("Tara Vyas", 1)
        click("Neel Ray")
        click("Start 2nd innings")
        // The chase is given one over of six balls.
        rule.waitForText("Chase Cheetahs need 5 runs from 6 balls")
        click("6")
        rule.waitForText("Chase Cheetahs won by 2 wickets")
        click("Back")
        rule.waitForText("Scorecard")
        rule.waitForText("Chase Cheetahs won by 2 wickets")
        rule.waitForText("Player of the match: Sara Kaul") // 2 wickets and 6 runs
        // The server marks the match completed once the chase passes the target.
        assertEquals("completed", Backend.call("GET", "/api/matches/1103").getString("status"))
    }
}
