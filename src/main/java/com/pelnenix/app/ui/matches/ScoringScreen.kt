package com.pelnenix.app.ui.matches

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelnenix.app.data.MatchRepository
import com.pelnenix.app.data.SquadMember
import com.pelnenix.app.data.TokenStore
import com.pelnenix.app.data.orNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject

internal fun scoringData(j: JSONObject): MatchUiState {
    val data = toUiState(j)
    val toss = j.optJSONObject("toss")
    if (data.innings.isNotEmpty() || toss == null) return data
    return data.copy(battingTeam = toss.optInt("batting_team", 1), striker = toss.optString("striker"),
        nonStriker = toss.optString("non_striker"), bowler = toss.optString("bowler"))
}

@Composable
fun ScoringScreen(
    id: String,
    code: String,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val view = LocalView.current
    val scope = rememberCoroutineScope()
    val repo = remember { MatchRepository() }
    val persistLock = remember { Mutex() }
    val started = remember { mutableStateOf(false) }
    val scoringToken = { TokenStore.getSignedInToken(context) }
    var match by remember { mutableStateOf<JSONObject?>(null) }
    var scorer by remember { mutableStateOf(ScorerState(ScorerPlayer(""), ScorerPlayer(""), ScorerPlayer(""))) }
    var wicketOpen by remember { mutableStateOf(false) }
    var dismissal by remember { mutableStateOf("Bowled") }
    var changing by remember { mutableStateOf<String?>(null) }
    val secondPicks = remember { mutableStateListOf("", "", "") }

    suspend fun reload() {
        val j = orNull { repo.matchDetail(scoringToken(), id, code) } ?: return
        val d = scoringData(j)
        match = j
        started.value = d.innings.isNotEmpty()
        val balls = d.overs.split(".").let { (it[0].toIntOrNull() ?: 0) * 6 + (it.getOrNull(1)?.toIntOrNull() ?: 0) }
        scorer = ScorerState(ScorerPlayer(d.striker), ScorerPlayer(d.nonStriker), ScorerPlayer(d.bowler), balls)
    }
    // Runs a send, then shows the server's match once the sends before it are done.
    fun persist(send: suspend () -> Unit) = scope.launch {
        send()
        persistLock.withLock { reload() }
    }
    LaunchedEffect(id, code) { reload() }

    val j = match ?: return Text("Loading…", modifier.padding(16.dp))
    val data = scoringData(j)
    if (data.innings.isEmpty() && j.isNull("toss")) {
        val setup = TossSetup(id, data.team1FullName ?: data.team1, data.team2FullName ?: data.team2, data.homeSquad, data.awaySquad, j.optBoolean("is_private"), code)
        return TossScreen(setup, onClose = onBack, onStart = { scope.launch { reload() } }, modifier = modifier)
    }
    val battingSquad = if (data.battingTeam == 2) data.awaySquad else data.homeSquad
    val bowlingSquad = if (data.battingTeam == 2) data.homeSquad else data.awaySquad
    val out = data.innings.lastOrNull()?.fallOfWickets.orEmpty().map { it.batter }
    val waiting = battingSquad.filter { it.name !in out && it.name != scorer.striker.name && it.name != scorer.nonStriker.name }

    fun score(event: String, kind: KeyKind) {
        scope.launch { playKeyThud(context, kind) }
        hapticTick(view)
        if (event == "W") return run { wicketOpen = true }
        val before = scorer
        if (event != "UNDO") scorer = before.next(event)
        persist { sendScoringUpdate(scoringToken, persistLock, started, event, bowlingSquad, battingSquad, data, before, repo, id, context) }
    }
    fun wicket(member: SquadMember?) {
        hapticConfirm(view)
        wicketOpen = false
        val before = scorer
        scorer = before.copy(striker = ScorerPlayer(member?.name.orEmpty())).next("W")
        persist {
            // The start, when it is still due, goes before the wicket.
            sendScoringUpdate(scoringToken, persistLock, started, "W", bowlingSquad, battingSquad, data, before, repo, id, context)
            wicketSubmit(scoringToken, persistLock, member, dismissal, repo, id, context)
        }
    }

    Column(
        modifier.fillMaxSize().background(CrexColors.background).verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        TextButton(onClick = onBack) { Text("Back") }
        val batting = if (data.battingTeam == 2) data.team2FullName ?: data.team2 else data.team1FullName ?: data.team1
        Text("$batting ${data.score.ifBlank { "0/0" }} (${data.overs.ifBlank { "0.0" }})", fontWeight = FontWeight.Bold, fontSize = 22.sp, color = CrexColors.textPrimary)
        if (!j.isNull("target")) Text("Target ${j.optInt("target")}", color = CrexColors.textPrimary)
        if (data.runsNeeded != null || !data.isLive) Text(data.status, color = CrexColors.textSecondary)
        when {
            !data.isLive -> Unit
            data.innings.size == 1 && !j.isNull("target") -> {
                Text("Innings break", fontWeight = FontWeight.Bold, color = CrexColors.textPrimary)
                LineupPicker(secondPicks, bowlingSquad, battingSquad)
                Button(onClick = {
                    hapticConfirm(view)
                    persist {
                        secondInningsStartSubmit(scoringToken, persistLock, 3 - data.battingTeam, bowlingSquad, secondPicks[0], secondPicks[1], battingSquad, secondPicks[2], repo, id, context)
                    }
                }, enabled = secondPicks[0].isNotBlank() && secondPicks[0] != secondPicks[1]) { Text("Start 2nd innings") }
            }
            else -> {
                listOf("striker" to "${scorer.striker.name} *", "non_striker" to scorer.nonStriker.name).forEach { (role, label) ->
                    Text(label, color = CrexColors.textPrimary, modifier = Modifier.clickable { changing = role })
                }
                Text("Bowler: ${scorer.bowler.name}", color = CrexColors.textSecondary)
                Text("This over: ${data.thisOver.joinToString(" ")}", color = CrexColors.textSecondary)
                changing?.let { role ->
                    SquadPicker("New batter", waiting, "") { member ->
                        changing = null
                        persist { sendBatterChange(scoringToken, persistLock, role, member, repo, id, context) }
                    }
                }
                if (started.value && scorer.bowler.name.isBlank()) {
                    SquadPicker("Next bowler", bowlingSquad, "") { member ->
                        hapticConfirm(view)
                        scorer = scorer.copy(bowler = ScorerPlayer(member.name))
                        persist { changeBowlerSubmit(scoringToken, persistLock, member, repo, id, context) }
                    }
                }
                if (wicketOpen) {
                    SquadPicker("How out", listOf("Bowled", "Caught", "LBW", "Run out", "Stumped").map { SquadMember("", it) }, dismissal) { dismissal = it.name }
                    if (waiting.isEmpty()) Button(onClick = { wicket(null) }) { Text("All out") }
                    else SquadPicker("New batter", waiting, "") { wicket(it) }
                }
                val keys = (0..6).map { "$it" to when (it) { 0 -> KeyKind.DOT; 4 -> KeyKind.FOUR; 6 -> KeyKind.SIX; else -> KeyKind.RUN } } +
                    listOf("wd" to KeyKind.EXTRA, "nb" to KeyKind.EXTRA, "W" to KeyKind.WICKET, "UNDO" to KeyKind.UNDO)
                keys.chunked(4).forEach { row ->
                    Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        row.forEach { (event, kind) -> OutlinedButton(onClick = { score(event, kind) }) { Text(if (event == "UNDO") "Undo" else event) } }
                    }
                }
            }
        }
    }
}
