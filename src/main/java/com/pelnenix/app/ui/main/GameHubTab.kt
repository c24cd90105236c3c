package com.pelnenix.app.ui.main

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.GroupAdd
import androidx.compose.material.icons.filled.Leaderboard
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation3.runtime.NavKey
import coil.compose.AsyncImage
import com.pelnenix.app.MatchDetails
import com.pelnenix.app.data.IncomingJoinRequest
import com.pelnenix.app.data.MatchRepository
import com.pelnenix.app.data.OpenMatch
import com.pelnenix.app.data.ProfileRepository
import com.pelnenix.app.data.TokenStore
import com.pelnenix.app.data.orNull
import com.pelnenix.app.push.PushRegistrar
import com.pelnenix.app.ui.LoginRoute
import com.pelnenix.app.ui.components.PelnenixButton
import com.pelnenix.app.ui.matches.BadmintonScorerSetup
import com.pelnenix.app.ui.matches.FootballScorerScreen
import com.pelnenix.app.ui.matches.FootballScorerSetup
import com.pelnenix.app.ui.matches.TossScreen
import com.pelnenix.app.ui.matches.TossSetup
import com.pelnenix.app.ui.matches.create.CreateMatchDraft
import com.pelnenix.app.ui.matches.create.CreateMatchWizard
import com.pelnenix.app.ui.matches.create.MatchType
import com.pelnenix.app.ui.profile.EditProfileSheet
import com.pelnenix.app.ui.theme.PelnenixColors
import com.pelnenix.app.ui.theme.PelnenixSpacing
import com.pelnenix.app.ui.theme.PelnenixTypography
import kotlinx.coroutines.launch

private val hubTabs = listOf(
    TabInfo("Live", Icons.Filled.PlayArrow),
    TabInfo("Open", Icons.Filled.GroupAdd),
    TabInfo("Scheduled", Icons.Filled.DateRange),
    TabInfo("Leaderboard", Icons.Filled.Leaderboard),
    TabInfo("Tournaments", Icons.Filled.EmojiEvents),
)
private val listTabs = listOf("live", "open", "scheduled")

/**
 * The Game Hub tab of [MainScreen]: live, open and scheduled matches, search, join requests, the
 * leaderboard and tournaments, and the create-match wizard with the screens it hands on to. A
 * ranked (not casual) match passes the profile gate first. [navigate] pushes another screen.
 */
@Composable
fun GameHubTab(navigate: (NavKey) -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val repository = remember { MatchRepository() }
    val profileRepository = remember { ProfileRepository() }
    val selectedTab = remember { mutableStateOf(0) }
    val joinReload = remember { mutableStateOf(0) }
    val scheduledReload = remember { mutableStateOf(0) }
    val showCreateWizard = remember { mutableStateOf(false) }
    val createdJoinCode = remember { mutableStateOf<String?>(null) }
    val badmintonSetup = remember { mutableStateOf<BadmintonScorerSetup?>(null) }
    val footballSetup = remember { mutableStateOf<FootballScorerSetup?>(null) }
    val tossSetup = remember { mutableStateOf<TossSetup?>(null) }
    val isCreatingMatch = remember { mutableStateOf(false) }
    val profileReady = remember { mutableStateOf(false) }
    val gateStep = remember { mutableIntStateOf(0) }
    val pendingRankedAction = remember { mutableStateOf<(() -> Unit)?>(null) }
    val runGate: suspend (String) -> Unit = {
        checkProfileGate(profileRepository, it, context, profileReady, gateStep, pendingRankedAction)
    }
    val create: (CreateMatchDraft) -> Unit = { draft ->
        val submit = {
            isCreatingMatch.value = true
            createdJoinCode.value = null
            scope.launch {
                createMatchAndOpen(
                    context, repository, draft, { navigate(MatchDetails(it, createdJoinCode.value.orEmpty())) },
                    showCreateWizard, createdJoinCode, selectedTab, scheduledReload, badmintonSetup, footballSetup, tossSetup, isCreatingMatch,
                )
            }
            Unit
        }
        if (draft.type == MatchType.CASUAL) submit() else {
            pendingRankedAction.value = submit
            scope.launch { runGate(TokenStore.getToken(context).orEmpty()) }
        }
    }
    // Badminton is scored on the match's own screen.
    LaunchedEffect(badmintonSetup.value) {
        badmintonSetup.value?.let { navigate(MatchDetails(it.matchId, it.joinCode)) }
        badmintonSetup.value = null
    }
    val football = footballSetup.value
    val toss = tossSetup.value
    when {
        gateStep.intValue == 1 -> LoginRoute(
            onBack = { gateStep.intValue = 0; pendingRankedAction.value = null },
            onSignedIn = { token ->
                TokenStore.saveToken(context, token)
                PushRegistrar.syncToken(context)
                scope.launch { runGate(token) }
            },
        )
        football != null -> FootballScorer(football, repository) { footballSetup.value = null }
        toss != null -> TossScreen(toss, onClose = { tossSetup.value = null })
        showCreateWizard.value -> CreateMatchWizard(isCreatingMatch.value, create, onClose = { showCreateWizard.value = false })
        else -> HubLists(navigate, repository, selectedTab, joinReload, scheduledReload, createdJoinCode.value) { showCreateWizard.value = true }
    }
    if (gateStep.intValue == 2) {
        EditProfileSheet(
            onSave = { name, username, bio ->
                val token = TokenStore.getSignedInToken(context)
                val saved = token != null && orNull { profileRepository.updateProfile(token, name, username, bio) } != null
                if (saved) runGate(token!!)
                saved
            },
            onDismiss = { gateStep.intValue = 0; pendingRankedAction.value = null },
        )
    }
}

@Composable
private fun HubLists(
    navigate: (NavKey) -> Unit,
    repository: MatchRepository,
    selectedTab: MutableState<Int>,
    joinReload: MutableState<Int>,
    scheduledReload: MutableState<Int>,
    createdJoinCode: String?,
    onCreate: () -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var query by remember { mutableStateOf("") }
    var role by remember { mutableStateOf<PlayerRoleKind?>(null) }
    var results by remember { mutableStateOf<List<Any>>(emptyList()) }
    var matches by remember { mutableStateOf<List<OpenMatch>>(emptyList()) }
    var requests by remember { mutableStateOf<List<IncomingJoinRequest>>(emptyList()) }
    var rows by remember { mutableStateOf<List<Any>>(emptyList()) }
    val tab = selectedTab.value
    LaunchedEffect(query) {
        results = if (query.isBlank()) emptyList() else orNull { repository.searchHub(TokenStore.getToken(context), query) }
            ?.let { (found, players) -> found + players.map { PlayerHit(it.optString("name"), it.optString("role"), it.optString("team")) } }
            .orEmpty()
    }
    LaunchedEffect(tab, joinReload.value, scheduledReload.value) {
        val token = TokenStore.getToken(context)
        requests = TokenStore.getSignedInToken(context)?.let { orNull { repository.incomingJoinRequests(it) } }.orEmpty()
        matches = listTabs.getOrNull(tab)?.let { orNull { repository.hubMatches(token, it) } }.orEmpty()
        rows = when (tab) {
            3 -> orNull { repository.leaderboard() }.orEmpty()
                .map { TalentRow(it.optString("name"), it.optString("role"), it.optInt("stars"), it.optString("avatar")) }
            4 -> orNull { repository.tournaments() }.orEmpty().map {
                val status = it.optString("status")
                val color = when (status) { "Live" -> T.Red; "Upcoming" -> PelnenixColors.eventsBlue; else -> T.Text3 }
                TournamentRow(it.optString("title"), status, it.optString("desc"), it.optString("date"), color)
            }
            else -> emptyList()
        }
    }
    Column(Modifier.fillMaxSize().background(T.BgPage)) {
        Row(Modifier.padding(PelnenixSpacing.medium), verticalAlignment = Alignment.CenterVertically) {
            Text("Game Hub", Modifier.weight(1f), style = PelnenixTypography.titleLarge.copy(color = T.Text1))
            PelnenixButton("Create match", onCreate)
        }
        OutlinedTextField(query, { query = it }, Modifier.fillMaxWidth().padding(horizontal = PelnenixSpacing.medium), label = { Text("Search matches and players") }, singleLine = true)
        if (query.isNotBlank()) {
            Row(Modifier.padding(horizontal = PelnenixSpacing.medium), horizontalArrangement = Arrangement.spacedBy(PelnenixSpacing.small)) {
                PlayerRoleKind.entries.forEach { kind ->
                    FilterChip(role == kind, { role = if (role == kind) null else kind }, { Text(kind.label) })
                }
            }
            val shown = results.filter { it !is PlayerHit || role == null || it.role.equals(role!!.label, ignoreCase = true) }
            LazyColumn(Modifier.fillMaxSize().padding(horizontal = PelnenixSpacing.medium)) {
                items(shown, contentType = GameHubSearchItemKey) { hit ->
                    when (hit) {
                        is OpenMatch -> MatchRow(hit, navigate)
                        is PlayerHit -> Line(hit.name, listOf(hit.role, hit.team).filter { it.isNotBlank() }.joinToString(" · "))
                    }
                }
            }
            return@Column
        }
        ScrollableTabRow(selectedTab.value, containerColor = T.Surface, edgePadding = 0.dp) {
            hubTabs.forEachIndexed { i, info ->
                Tab(tab == i, { selectedTab.value = i }, text = { Text(info.title) }, icon = { Icon(info.icon, null) },
                    selectedContentColor = T.Text1, unselectedContentColor = T.TextTab)
            }
        }
        LazyColumn(Modifier.fillMaxSize().padding(horizontal = PelnenixSpacing.medium)) {
            if (tab < 3) {
                items(requests) { request ->
                    Line("${request.playerName} wants to join", request.matchTitle) {
                        TextButton(onClick = AcceptJoinRequestAction(scope, context, repository, request, joinReload, scheduledReload)) { Text("Accept") }
                        TextButton(onClick = JoinRequestAnswerClick(scope, context, repository, request, joinReload)) { Text("Decline") }
                    }
                }
            }
            if (tab == 2 && createdJoinCode != null) item { Line("Join code: $createdJoinCode", "Share it to let players open your private match.") }
            items(matches) { match ->
                MatchRow(match, navigate) {
                    if (tab == 1 && !match.isOwner) {
                        TextButton(
                            onClick = if (match.requested) CancelJoinAction(scope, context, repository, match, joinReload)
                            else RequestJoinAction(scope, context, repository, match, joinReload),
                        ) { Text(if (match.requested) "Withdraw request" else "Request to join") }
                    }
                }
            }
            if (tab < 3 && matches.isEmpty()) item { Line("No matches here yet.", "") }
            itemsIndexed(rows) { i, row ->
                when (row) {
                    is TalentRow -> LeaderRow(i, row)
                    is TournamentRow -> Line(row.title, "${row.date} · ${row.desc}") {
                        Text(row.status, style = PelnenixTypography.labelSmall.copy(color = row.statusColor))
                    }
                }
            }
        }
    }
}

@Composable
private fun MatchRow(match: OpenMatch, navigate: (NavKey) -> Unit, actions: @Composable () -> Unit = {}) {
    val detail = listOf(match.sport, match.venue, match.status).filter { it.isNotBlank() }.joinToString(" · ") +
        if (match.slotsLeft > 0) " · ${match.slotsLeft} slots open" else ""
    Column(Modifier.fillMaxWidth().clickable { navigate(MatchDetails(match.id, match.joinCode)) }) {
        Line(match.title, detail, actions)
    }
}

@Composable
private fun Line(title: String, detail: String, actions: @Composable () -> Unit = {}) {
    Row(Modifier.fillMaxWidth().padding(vertical = PelnenixSpacing.small), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(title, style = PelnenixTypography.titleMedium.copy(color = T.Text1))
            if (detail.isNotBlank()) Text(detail, style = PelnenixTypography.labelSmall.copy(color = T.Text2))
        }
        actions()
    }
}

@Composable
private fun LeaderRow(index: Int, row: TalentRow) {
    val (bar, chip, chipText) = when (index) {
        0 -> Triple(T.Bar1Bg, T.Chip1Bg, T.Chip1Tx)
        1 -> Triple(T.Bar2Bg, T.Chip2Bg, T.Chip2Tx)
        2 -> Triple(T.Bar3Bg, T.Chip3Bg, T.Chip3Tx)
        else -> Triple(T.Surface, T.Divider, T.Text2)
    }
    Row(Modifier.fillMaxWidth().background(bar).padding(PelnenixSpacing.small), verticalAlignment = Alignment.CenterVertically) {
        Text("#${index + 1}", Modifier.background(chip).padding(horizontal = 6.dp), style = PelnenixTypography.labelSmall.copy(color = chipText))
        AsyncImage(row.avatarUrl, null, Modifier.padding(horizontal = PelnenixSpacing.small).size(32.dp).clip(CircleShape))
        Column(Modifier.weight(1f)) {
            Text(row.name, style = PelnenixTypography.titleMedium.copy(color = T.Text1))
            Text(row.role, style = PelnenixTypography.labelSmall.copy(color = T.Text2))
        }
        Text("★".repeat(row.stars) + "☆".repeat(5 - row.stars), style = PelnenixTypography.bodyMedium.copy(color = T.Chip1Bg))
    }
}

/** The football scorer for a new match, writing to the stand-in through [repository]. */
@Composable
private fun FootballScorer(setup: FootballScorerSetup, repository: MatchRepository, onClose: () -> Unit) {
    val context = LocalContext.current
    val token = { TokenStore.getSignedInToken(context) }
    FootballScorerScreen(
        setup = setup,
        onGoal = { side, player, _, minute -> token()?.let { repository.recordMatchEvent(it, setup.matchId, "goal", side, minute, player) } },
        onCard = { side, player, kind, minute -> token()?.let { repository.recordMatchEvent(it, setup.matchId, kind, side, minute, player) } },
        onUndoGoal = { side -> token()?.let { repository.undoMatchEvent(it, setup.matchId, side) } },
        onAdjustStat = { kind, side, delta -> token()?.let { repository.adjustStat(it, setup.matchId, kind, side, delta) } },
        onEndMatch = { token()?.let { repository.completeMatch(it, setup.matchId) } },
        onClose = onClose,
    )
}
