/*
 * Loads one match's detail from MatchRepository, parses it with toUiState and publishes it as
 * state flows for the match screens, along with the live ads, watcher count, viewer-list
 * permission and viewer names. load resets to Loading and fetches; refresh refetches quietly;
 * heartbeat and the viewer calls update only their own flows. When a fetched live match is marked
 * as a demo, DemoMatchSimulator takes over. Its updates become the screen state, and fetches stop
 * until another match is loaded or the view model is cleared.
 */
package com.pelnenix.app.ui.matches

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelnenix.app.data.MatchRepository
import com.pelnenix.app.data.SquadMember
import com.pelnenix.app.data.TokenStore
import com.pelnenix.app.data.doubleOrNull
import com.pelnenix.app.data.objects
import com.pelnenix.app.data.orNull
import com.pelnenix.app.data.stringOrNull
import com.pelnenix.app.data.strings
import com.pelnenix.app.ui.matches.create.MatchFormat
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class MatchDetailsViewModel : ViewModel() {

    private val repo = MatchRepository()

    private val _uiState = MutableStateFlow<MatchScreenState>(MatchScreenState.Loading)
    val uiState: StateFlow<MatchScreenState> = _uiState.asStateFlow()

    private val _liveAds = MutableStateFlow<List<String>>(emptyList())
    val liveAds: StateFlow<List<String>> = _liveAds.asStateFlow()

    private val _watching = MutableStateFlow(0)
    val watching: StateFlow<Int> = _watching.asStateFlow()

    private val _canSeeViewers = MutableStateFlow(false)
    val canSeeViewers: StateFlow<Boolean> = _canSeeViewers.asStateFlow()

    private val _viewers = MutableStateFlow<List<String>>(emptyList())
    val viewers: StateFlow<List<String>> = _viewers.asStateFlow()

    // The id of the demo match playing: the simulator owns its state and fetches stop.
    private var demo: String? = null

    /**
     * A repeat load of the demo match already playing is ignored, so the simulator keeps running.
     * Any other load stops the demo, shows Loading and fetches with errors shown.
     */
    fun load(matchId: String, joinCode: String, token: String?) {
        if (demo == matchId) return
        // This view model serves every match screen: opening another match stops the demo.
        if (demo != null) DemoMatchSimulator.stop()
        demo = null
        _uiState.value = MatchScreenState.Loading
        fetch(matchId, joinCode, token, silent = false)
    }

    /**
     * Quiet refetch: it does nothing while a demo plays, and a failure leaves an already shown
     * match on screen.
     */
    fun refresh(matchId: String, joinCode: String, token: String?) {
        if (demo == null) fetch(matchId, joinCode, token, silent = true)
    }

    private fun fetch(matchId: String, joinCode: String, token: String?, silent: Boolean) {
        // A blank id shows Empty without a network call.
        if (matchId.isBlank()) {
            _uiState.value = MatchScreenState.Empty
            return
        }
        viewModelScope.launch {
            val j = try {
                repo.matchDetail(token, matchId, joinCode)
            } catch (e: Exception) {
                // Cancellation is rethrown so the scope can cancel the coroutine instead of the
                // cancellation being shown as an error.
                if (e is CancellationException) throw e
                // A failed quiet refresh keeps a shown match. Any other failure replaces the state
                // with Error, using the exception message or a fallback.
                if (!silent || _uiState.value !is MatchScreenState.Success) {
                    _uiState.value = MatchScreenState.Error(e.message ?: "Could not load the match.")
                }
                return@launch
            }
            // A demo may have started while this request was in flight. Its simulator owns the
            // state, so this late reply is dropped.
            if (demo != null) return@launch
            _liveAds.value = j.strings("live_ads")
            _watching.value = j.optInt("watching")
            _canSeeViewers.value = j.optBoolean("can_see_viewers")
            val data = toUiState(j)
            _uiState.value = MatchScreenState.Success(data)
            // Only a live demo match starts the simulator, which is fed the parsed state; a
            // finished demo stays a plain snapshot.
            if (j.optBoolean("demo") && data.isLive) {
                demo = matchId
                DemoMatchSimulator.start(data, viewModelScope) { _uiState.value = MatchScreenState.Success(it) }
            }
        }
    }

    /**
     * Reports this install as watching and updates the count when the repository returns one; a
     * null answer leaves the count as it was.
     */
    fun heartbeat(matchId: String, joinCode: String, installId: String, token: String?) {
        viewModelScope.launch {
            repo.heartbeat(token, matchId, joinCode, installId)?.let { _watching.value = it }
        }
    }

    /**
     * Replaces the viewer names when the repository returns a list; a null answer keeps the
     * previous list.
     */
    fun loadViewers(matchId: String, joinCode: String, token: String?) {
        viewModelScope.launch {
            repo.viewers(token, matchId, joinCode)?.let { _viewers.value = it }
        }
    }

    /**
     * Uses the signed-in token from TokenStore, so callers need only a context.
     */
    fun openViewers(context: Context, matchId: String, joinCode: String) {
        loadViewers(matchId, joinCode, TokenStore.getSignedInToken(context))
    }

    fun clearViewers() {
        _viewers.value = emptyList()
    }

    /**
     * Stops a running demo as this view model is cleared.
     */
    override fun onCleared() {
        if (demo != null) DemoMatchSimulator.stop()
    }
}

/**
 * Reads a two-element array as a pair, where a missing array or index gives 0. So null becomes (0,
 * 0) and [3] becomes (3, 0).
 */
private fun JSONArray?.pair(): Pair<Int, Int> = (this?.optInt(0) ?: 0) to (this?.optInt(1) ?: 0)

/**
 * Missing keys and JSON null both give null, whereas optInt would give 0.
 */
private fun JSONObject.intOrNull(key: String): Int? = if (isNull(key)) null else optInt(key)

/**
 * Builds MatchUiState from the match detail JSON, with empty defaults for absent fields; the
 * board, football and format parts are filled only when their objects are present. Commentary
 * gathers every innings' entries in order and then reverses them, so the last entry of the last
 * innings comes first.
 */
internal fun toUiState(j: JSONObject): MatchUiState {
    // Missing team objects become empty ones, so their names read as blank and their squads as
    // empty.
    val teams = listOf("team_a", "team_b").map { j.optJSONObject(it) ?: JSONObject() }
    val squads = teams.map { t -> t.objects("squad").map { SquadMember(it.optString("id"), it.optString("name")) } }
    // batting_team is 1 or 2 and defaults to 1; it indexes teams as battingTeam - 1.
    val battingTeam = j.optInt("batting_team", 1)
    val runsNeeded = j.intOrNull("runs_needed")
    val board = j.optJSONObject("board")
    val innings = j.objects("innings")
    return MatchUiState(
        sport = j.optString("sport"),
        isLive = j.optString("status") == "live",
        status = j.stringOrNull("result").orEmpty().ifBlank {
            // With no result, a chase reads like "<batting team name> need 24 runs from 18 balls".
            // Otherwise the raw status is capitalised, so "live" shows as "Live".
            if (runsNeeded != null) "${teams[battingTeam - 1].optString("name")} need $runsNeeded runs from ${j.optInt("balls_left")} balls"
            else j.optString("status").replaceFirstChar { it.uppercase() }
        },
        competition = j.optString("competition"),
        format = j.optJSONObject("format_rules")?.takeIf { it.optString("kind") == "badminton" }?.let {
            // Only badminton format rules yield a summary; other kinds leave the format blank.
            MatchFormat.Badminton(it.optInt("bestOf"), it.optInt("pointsTo"), it.optBoolean("doubles")).summaryLine
        }.orEmpty(),
        team1 = teams[0].optString("short").ifBlank { teams[0].optString("name") },
        team2 = teams[1].optString("short").ifBlank { teams[1].optString("name") },
        team1FullName = teams[0].optString("name"),
        team2FullName = teams[1].optString("name"),
        homeSquad = squads[0],
        awaySquad = squads[1],
        battingTeam = battingTeam,
        score = j.optString("score"),
        overs = j.optString("overs"),
        striker = j.optString("striker"),
        nonStriker = j.optString("non_striker"),
        strikerStats = MatchStatsMapper.parseBatterStats(j.optString("striker_stats")),
        nonStrikerStats = MatchStatsMapper.parseBatterStats(j.optString("non_striker_stats")),
        bowler = j.optString("bowler"),
        bowlerStats = MatchStatsMapper.parseBowlerStats(j.optString("bowler_stats")),
        partnership = MatchStatsMapper.parsePartnership(j.optString("partnership")),
        lastWicket = MatchStatsMapper.parseLastWicket(j.optString("last_wicket")),
        thisOver = j.strings("this_over"),
        recentOvers = j.objects("recent_overs").map { RecentOver(it.optString("label"), it.optInt("runs"), it.strings("balls")) },
        ballsLeft = j.intOrNull("balls_left"),
        runsNeeded = runsNeeded,
        winProbability = j.intOrNull("win_probability"),
        mvp = j.optString("mvp"),
        board = board?.let { BoardConfig(it.optString("sport"), it.optInt("best_of", 1)) },
        boardScore = board?.let { b ->
            val history = b.optJSONArray("history") ?: JSONArray()
            // Points, games and sets each read as a pair, with missing ones as (0, 0).
            val (points, games, sets) = listOf("points", "games", "sets").map { b.optJSONArray(it).pair() }
            BoardScore(points, games, sets, List(history.length()) { history.optJSONArray(it).pair() }, b.stringOrNull("winner"))
        },
        football = j.optJSONObject("football")?.let { f ->
            val rows = f.objects("stats").map { MatchStatRow(it.optString("label"), it.optInt("home"), it.optInt("away")) }
            // All stat rows go into one "Match stats" group, and the stats count as present only
            // when some row has a non-zero total.
            FootballState(
                f.objects("timeline").map {
                    FootballTimelineEntry(it.optInt("home_score"), it.optInt("away_score"), it.optInt("minute"), it.optString("kind"), it.optString("side"), it.stringOrNull("player").orEmpty())
                },
                MatchStats(rows.any { it.home + it.away > 0 }, listOf(MatchStatGroup("Match stats", rows))),
            )
        },
        canScore = j.optBoolean("can_score"),
        venue = j.optString("venue"),
        scheduledAt = j.stringOrNull("scheduled_at").orEmpty(),
        innings = innings.map { inn ->
            InningsCard(
                inn.optString("team"), inn.optString("score"), inn.optString("overs"),
                inn.objects("batters").map { it.optString("name") to BatterStats(it.optInt("runs"), it.optInt("balls"), it.optInt("fours"), it.optInt("sixes")) },
                inn.objects("bowlers").map { it.optString("name") to BowlerStats(it.optInt("wickets"), it.optInt("runs"), it.optInt("balls")) },
                inn.objects("fall_of_wickets").map { FallOfWicket(it.optInt("wicket_no"), it.optInt("score"), it.optString("over"), it.optString("batter")) },
            )
        },
        commentary = innings.flatMap { it.objects("commentary") }.reversed().map { c ->
            CommentaryLine(
                c.optInt("innings"), c.optString("over"), c.optString("kind"), c.optString("text"), c.optString("label"),
                c.optInt("runs"), c.optBoolean("wicket"), c.optBoolean("boundary"), c.optString("batting_name"),
                milestoneKind = c.optString("milestone_kind"), detail = c.optString("detail"),
                career = c.optJSONObject("career")?.let {
                    CareerBatting(it.optInt("innings"), it.optInt("runs"), it.optInt("balls"), it.optInt("high_score"), it.doubleOrNull("avg"), it.doubleOrNull("sr"))
                },
            )
        },
    )
}
