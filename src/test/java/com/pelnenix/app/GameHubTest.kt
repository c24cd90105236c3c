/*
 * Tests the Game Hub screen and the code behind its create-match wizard. They cover listing,
 * search and join requests, the wizard's checks (sign-in gate, location, start time), leaderboard
 * and tournaments, format presets, and createMatchAndOpen for each sport. There is no SignedIn
 * rule. A test that needs an account saves its token with TokenStore, and the rest run signed out.
 * Other accounts act through Backend calls, and results are checked through the Game Hub
 * endpoints. The 900dp-tall qualifier gives a taller screen for the long wizard form.
 */
package com.pelnenix.app

import android.app.Application
import android.location.Location
import android.location.LocationManager.GPS_PROVIDER
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider.getApplicationContext
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.pelnenix.app.data.MatchRepository
import com.pelnenix.app.data.TokenStore
import com.pelnenix.app.ui.main.createMatchAndOpen
import com.pelnenix.app.ui.matches.BadmintonScorerSetup
import com.pelnenix.app.ui.matches.FootballScorerSetup
import com.pelnenix.app.ui.matches.TossSetup
import com.pelnenix.app.ui.matches.create.BallType
import com.pelnenix.app.ui.matches.create.CreateMatchDraft
import com.pelnenix.app.ui.matches.create.FormatPreset
import com.pelnenix.app.ui.matches.create.MatchFormat.Badminton
import com.pelnenix.app.ui.matches.create.MatchFormat.Cricket
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h900dp")
class GameHubTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * click scrolls before clicking, for wizard fields below the fold, while tap clicks in place.
     */
    private fun click(text: String) = rule.waitForText(text).performScrollTo().performClick()
    private fun tap(text: String) = rule.waitForText(text).performClick()
    private fun type(field: String, text: String) = rule.waitForText(field).performScrollTo().performTextInput(text)
    /**
     * Waits up to 5 seconds until no node shows the text, which fails the test if it never
     * disappears.
     */
    private fun gone(text: String) = rule.waitUntil(5_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }
    /**
     * Polls the most recent toast until it equals the text or 5 seconds pass.
     */
    private fun toast(text: String) = rule.waitUntil(5_000) { ShadowToast.getTextOfLatestToast() == text }
    /**
     * Reads the items array of a GET response into a list of JSONObject, sending the token only
     * when one is given.
     */
    private fun list(path: String, token: String? = null) = Backend.call("GET", path, token).getJSONArray("items")
        .let { a -> List(a.length()) { a.getJSONObject(it) } }
    /**
     * Opens the wizard from the hub and fills both team names. An empty name leaves that field as
     * it is after the focus step.
     */
    private fun wizard(a: String, b: String) {
        tap("Game Hub"); tap("Create match"); type("Team A name", a); type("Team B name", b)
    }

    @Test
    fun listsSearchesAndOpensMatches() {
        tap("Game Hub")
        rule.waitForText("Riverside XI vs Hilltop CC")
        tap("Open")
        rule.waitForText("Northside FC vs Southside United")
        // Several cards carry a join button, so the search is limited to the one inside this
        // match's card.
        rule.onNode(hasText("Request to join") and hasAnyAncestor(hasText("Northside FC vs Southside United"))).performClick()
        // Signed out, a join request is refused with a prompt to sign in.
        toast("Please sign in to request to join.")
        rule.onNodeWithText("Search matches and players").performTextInput("priya")
        rule.waitForText("Bowler · Harbor Herons")
        // The Batter filter hides the player found above, whose role is Bowler.
        tap("Batter")
        gone("Priya Menon")
        rule.onNodeWithText("Search matches and players").performTextReplacement("qx7k2m")
        tap("Millers XI vs Weavers XI")
        // Opening a result leaves the search screen, so the search field disappears.
        gone("Search matches and players")
        rule.waitForText("Weavers XI", substring = true)
    }

    @Test
    fun requestsWithdrawsAcceptsAndDeclines() {
        // Three accounts: the match creator and two who ask to join.
        val (me, zoya, yash) = listOf("902", "903", "904").map { Backend.signIn("+919890000$it") }
        // An open match with two slots, so one acceptance leaves one.
        val mine = Backend.call("POST", "/api/matches", me, JSONObject().put("sport", "cricket").put("team_a_name", "Owls")
            .put("team_b_name", "Foxes").put("venue_label", "Park").put("open_to_join", true).put("slots_needed", 2)).get("match_id")
        for ((t, name) in listOf(zoya to "Zoya", yash to "Yash")) {
            // Names are set so requests show them, and the username gets the token's first six
            // characters appended.
            Backend.call("PUT", "/api/me", t, JSONObject().put("name", name).put("username", name + t.take(6)))
        }
        Backend.call("POST", "/api/matches/$mine/join-requests", zoya)
        // Saving the creator's token makes the hub act as that account.
        TokenStore.saveToken(getApplicationContext(), me)
        tap("Game Hub"); tap("Open")
        rule.waitForText("Northside FC vs Southside United")
        Backend.call("POST", "/api/matches/$mine/join-requests", yash)
        rule.waitForText("Yash wants to join") // asked while the hub stays open
        // The creator's own request on a seed match is made and then withdrawn.
        rule.onNode(hasText("Request to join") and hasAnyAncestor(hasText("Northside FC vs Southside United"))).performClick()
        tap("Withdraw request")
        gone("Withdraw request")
        // The first Accept belongs to the earlier request, as the toast naming that requester
        // confirms.
        rule.onAllNodesWithText("Accept")[0].performClick()
        toast("Zoya added to the match.")
        gone("Zoya wants to join")
        tap("Decline")
        gone("Yash wants to join")
        // Two slots minus one accepted request leaves one, because the decline takes no slot.
        assertEquals(1, list("/api/gamehub/matches?tab=open", me).first { it.getString("id") == "$mine" }.getInt("slots_left"))
        // Both requests are gone from the incoming list once handled.
        assertTrue(list("/api/join-requests/incoming", me).isEmpty())
    }

    @Test
    fun rankedMatchPassesTheGateAndShowsItsCode() {
        wizard("Gate Owls", "Gate Foxes")
        type("Venue", "Gate Park")
        type("Start (yyyy-MM-dd HH:mm), empty for now", "2031-05-01 07:30")
        click("Private (joined by code)")
        // A private match in this league makes the create step require sign-in. Phone, one-time
        // code and profile must be completed before the match exists.
        click("Local League · Recurring club games")
        click("Create match")
        rule.waitForText("Phone number").performTextInput("+919890000907")
        tap("Send code")
        // The one-time code is taken from the backend rather than from a message.
        rule.waitForText("6-digit code").performTextInput(Backend.otpFor("+919890000907"))
        rule.waitForText("Name").performTextInput("Gita")
        rule.onNodeWithText("Username").performTextInput("gita907")
        tap("Save")
        rule.waitForText("Join code:", substring = true)
        val made = list("/api/gamehub/matches?tab=scheduled", TokenStore.getToken(getApplicationContext()))
            .filter { it.getString("title") == "Gate Owls vs Gate Foxes" }
        // Exactly one match with this title shows that the gate created it once, after sign-in.
        assertEquals(1, made.size)
        // The join code on screen must equal the one the server generated.
        rule.onNodeWithText("Join code: ${made[0].getString("join_code")}").assertExists()
    }

    @Test
    fun createsFootballAtTheDeviceLocationAfterARefusal() {
        val app = getApplicationContext<Application>()
        TokenStore.saveToken(app, Backend.signIn("+919890000905"))
        // Coarse location permission is granted and a fix is injected, so Use my location gets
        // these coordinates without a prompt.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(android.location.LocationManager::class.java))
            .simulateLocation(Location(GPS_PROVIDER).apply { latitude = 12.9716; longitude = 77.5946 })
        wizard("Kite FC", "")
        click("Football"); click("5-a-side"); click("Create match")
        // With team B blank, creation is refused with a toast and the wizard stays open.
        toast("Name both teams.")
        type("Team B name", "Comet FC")
        click("Use my location")
        // Coordinates are shown to five decimals, separated by a comma.
        rule.waitForText("12.97160, 77.59460")
        click("Create match")
        rule.waitForText("Kite FC  0 - 0  Comet FC")
        // The 5-a-side preset gives two halves of 20 minutes.
        rule.waitForText("Football · 2 × 20 min · 5-a-side")
        rule.onAllNodesWithText("Goal")[0].performClick()
        rule.waitForText("Kite FC  1 - 0  Comet FC")
        val made = list("/api/gamehub/matches?tab=live", TokenStore.getToken(app)).first { it.getString("title") == "Kite FC vs Comet FC" }
        // The coordinate text is saved as the match venue.
        assertEquals("12.97160, 77.59460", made.getString("venue"))
    }

    @Test
    fun anUnreadableStartCreatesNothingAndTheTossShowsBothEmblems() {
        val token = Backend.signIn("+919890000909")
        TokenStore.saveToken(getApplicationContext(), token)
        wizard("Emblem Owls", "Emblem Foxes")
        type("Venue", "Park")
        // An unparsable start must not create a match, and clearing the field lets the next
        // attempt create one for now.
        type("Start (yyyy-MM-dd HH:mm), empty for now", "soon")
        click("Create match")
        rule.waitForText("Start (yyyy-MM-dd HH:mm), empty for now").performTextReplacement("")
        click("Create match")
        // The toss screen shows an emblem for each team, found by content description.
        rule.waitUntil(5_000) { rule.onAllNodesWithContentDescription("Emblem Foxes emblem").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithContentDescription("Emblem Owls emblem").assertExists()
        // A count of one proves the failed attempt created nothing.
        assertEquals(1, list("/api/gamehub/matches?tab=live", token).count { it.getString("title") == "Emblem Owls vs Emblem Foxes" })
    }

    @Test
    fun showsTheLeaderboardAndTournaments() {
        tap("Game Hub"); tap("Leaderboard")
        // The first leaderboard entry, fetched without a token, must appear on screen.
        rule.waitForText(list("/api/leaderboard")[0].getString("name"))
        tap("Tournaments")
        rule.waitForText(list("/api/tournaments")[0].getString("title"))
    }

    @Test
    fun formatPresetsMatchAndApply() {
        val draft = CreateMatchDraft("cricket").apply { format = Cricket(10, BallType.CORK); playersPerSide = 8 }
        val t20 = FormatPreset("T20", "", Cricket(20, BallType.LEATHER), 11)
        assertFalse(t20.matches(draft))
        t20.apply(draft)
        // Applying a preset sets its overs and player count but keeps the draft's ball type.
        assertEquals(Cricket(20, BallType.CORK) to 11, draft.format to draft.playersPerSide)
        // matches ignores the ball type, since the draft still differs from the preset there.
        assertTrue(t20.matches(draft))
        val anySide = FormatPreset("Box", "", Cricket(6, BallType.TENNIS)).also { it.apply(draft) }
        // A preset without a player count matches any side size, while T20 no longer matches after
        // 6 overs and 4 players.
        assertTrue(anySide.matches(draft.apply { playersPerSide = 4 }) && !t20.matches(draft))
        // On a draft whose format is not cricket, the preset's own format, ball type included, is
        // applied as is.
        assertEquals(t20.format, CreateMatchDraft("football").also { t20.apply(it) }.format)
    }

    @Test
    fun handsOnPerSport() = runBlocking {
        val context = getApplicationContext<Application>()
        val token = Backend.signIn("+919890000908")
        TokenStore.saveToken(context, token)
        // These holders are shared by every call in the loop, so each keeps whatever the last call
        // that wrote it left.
        val opened = mutableStateOf(""); val code = mutableStateOf<String?>(null); val tab = mutableStateOf(0)
        val badminton = mutableStateOf<BadmintonScorerSetup?>(null); val football = mutableStateOf<FootballScorerSetup?>(null)
        val toss = mutableStateOf<TossSetup?>(null)
        for (sport in listOf("cricket", "football", "badminton", "tennis", "kabaddi")) {
            val draft = CreateMatchDraft(sport).apply { teamA = "$sport A"; teamB = "$sport B"; venue = "Park"; isPrivate = sport == "kabaddi" }
            if (sport == "badminton") draft.format = Badminton(bestOf = 1, pointsTo = 11, doubles = false)
            // The kabaddi match is private and scheduled one day ahead (86,400,000 ms).
            if (sport == "kabaddi") draft.scheduledAt = System.currentTimeMillis() + 86_400_000
            createMatchAndOpen(context, MatchRepository(), draft, { opened.value = it }, mutableStateOf(true), code, tab,
                mutableStateOf(0), badminton, football, toss, mutableStateOf(true))
        }
        assertEquals(listOf("cricket B", "football A", 1), listOf(toss.value?.teamB, football.value?.teamA, badminton.value?.bestOf))
        // After the loop a match has been opened, tab 2 is selected and a six-character join code
        // is held.
        assertTrue(opened.value.isNotBlank() && tab.value == 2 && code.value!!.length == 6)
        val id = badminton.value!!.matchId // played to its chosen format: one game to 11
        // The badminton board follows its chosen format, so 11 home points finish the single game.
        repeat(11) { Backend.call("POST", "/api/matches/$id/points", token, JSONObject().put("side", "home")) }
        assertEquals("home", Backend.call("GET", "/api/matches/$id").getJSONObject("board").getString("winner"))
    }
}
