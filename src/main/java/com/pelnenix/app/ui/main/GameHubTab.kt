/*
 * Runs the Game Hub screen: a search view, five tabbed lists, match creation, and a profile gate
 * before ranked creation. State lives in remembered MutableStates that helper functions receive
 * and write. The lists reload through one effect keyed on the tab and two counters, which join
 * actions and realtime events increment. A when picks one full-screen content by priority, and the
 * profile sheet for gate step 2 is drawn on top of it.
 */
package com.pelnenix.app.ui.main

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.GroupAdd
import androidx.compose.material.icons.filled.Leaderboard
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.PrimaryScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation3.runtime.NavKey
import coil.compose.AsyncImage
import com.pelnenix.app.MatchDetails
import com.pelnenix.app.data.IncomingJoinRequest
import com.pelnenix.app.data.MatchRepository
import com.pelnenix.app.data.OpenMatch
import com.pelnenix.app.data.ProfileRepository
import com.pelnenix.app.data.RealtimeClient
import com.pelnenix.app.data.TokenStore
import com.pelnenix.app.data.orNull
import com.pelnenix.app.push.PushRegistrar
import com.pelnenix.app.ui.LoginRoute
import com.pelnenix.app.ui.components.PelnenixButton
import com.pelnenix.app.ui.matches.BadmintonScorerSetup
import com.pelnenix.app.ui.matches.FootballScorer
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

/**
 * The order sets the tab index. Tabs 0 to 2 pick the live, open and scheduled lists, 3 picks the
 * leaderboard and 4 picks tournaments, so moving an entry changes which list it shows.
 */
private val hubTabs = listOf(
    TabInfo("Live", Icons.Filled.PlayArrow),
    TabInfo("Open", Icons.Filled.GroupAdd),
    TabInfo("Scheduled", Icons.Filled.DateRange),
    TabInfo("Leaderboard", Icons.Filled.Leaderboard),
    TabInfo("Tournaments", Icons.Filled.EmojiEvents),
)

@Composable
fun GameHubTab(navigate: (NavKey) -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val repository = remember { MatchRepository() }
    val profiles = remember { ProfileRepository() }
    val selectedTab = remember { mutableStateOf(0) }
    // These counters are read only as effect keys. Bumping either one restarts the list effect,
    // which reloads join requests and the current tab's rows.
    val joinReload = remember { mutableStateOf(0) }
    val scheduledReload = remember { mutableStateOf(0) }
    val showCreateWizard = remember { mutableStateOf(false) }
    // Cleared before each creation. When it is non-null it appears on the Scheduled tab, and the
    // navigation after creation reads it at that moment.
    val createdJoinCode = remember { mutableStateOf<String?>(null) }
    val badmintonSetup = remember { mutableStateOf<BadmintonScorerSetup?>(null) }
    val footballSetup = remember { mutableStateOf<FootballScorerSetup?>(null) }
    val tossSetup = remember { mutableStateOf<TossSetup?>(null) }
    val isCreatingMatch = remember { mutableStateOf(false) }
    val profileReady = remember { mutableStateOf(false) }
    // Read here as 1 for the login screen and 2 for the profile sheet; dropGate returns it to 0.
    val gateStep = remember { mutableIntStateOf(0) }
    // Holds the submit step of a non-casual draft while the gate runs; dropGate discards it.
    val pendingRankedAction = remember { mutableStateOf<(() -> Unit)?>(null) }
    // Binds checkProfileGate to this screen's state, so callers pass only a token.
    val runGate: suspend (String) -> Unit = { checkProfileGate(profiles, it, context, profileReady, gateStep, pendingRankedAction) }
    val dropGate = { gateStep.intValue = 0; pendingRankedAction.value = null }
    // Casual drafts are submitted at once. Any other type is parked in pendingRankedAction, and
    // the gate is run with the stored token.
    val create: (CreateMatchDraft) -> Unit = { draft ->
        val submit = {
            isCreatingMatch.value = true
            createdJoinCode.value = null
            scope.launch {
                // isCreatingMatch is set and the old join code is cleared before the launch. The
                // wizard therefore sees the busy state, and the Scheduled tab drops the previous
                // code.
                createMatchAndOpen(
                    context, repository, draft, { navigate(MatchDetails(it, createdJoinCode.value.orEmpty())) }, showCreateWizard,
                    createdJoinCode, selectedTab, scheduledReload, badmintonSetup, footballSetup, tossSetup, isCreatingMatch,
                )
            }
            Unit
        }
        if (draft.type == MatchType.CASUAL) submit() else {
            // submit ends with Unit, so its type is () -> Unit rather than returning the Job,
            // which lets it be stored here.
            pendingRankedAction.value = submit
            scope.launch { runGate(TokenStore.getToken(context).orEmpty()) }
        }
    }
    // Badminton is scored on the match's own screen.
    LaunchedEffect(badmintonSetup.value) {
        badmintonSetup.value?.let { navigate(MatchDetails(it.matchId, it.joinCode)) }
        // Clearing the setup after navigating keeps the same setup from navigating again. The
        // effect then restarts with null and does nothing.
        badmintonSetup.value = null
    }
    var query by remember { mutableStateOf("") }
    var role by remember { mutableStateOf<PlayerRoleKind?>(null) }
    // Holds OpenMatch and PlayerHit items together; the list rendering tells them apart by type.
    var results by remember { mutableStateOf<List<Any>>(emptyList()) }
    var requests by remember { mutableStateOf<List<IncomingJoinRequest>>(emptyList()) }
    var rows by remember { mutableStateOf<List<Any>>(emptyList()) }
    val tab = selectedTab.value
    // Each query change cancels the running search and starts a new one, so only results for the
    // latest text are stored. A null result leaves an empty list.
    LaunchedEffect(query) {
        results = orNull { repository.searchHub(TokenStore.getToken(context), query) }
            ?.let { (matches, players) -> matches + players.map { PlayerHit(it.optString("name"), it.optString("role"), it.optString("team")) } }
            .orEmpty()
    }
    LaunchedEffect(tab, joinReload.value, scheduledReload.value) {
        // Join requests are fetched only with a signed-in token; without one, the list is empty.
        requests = TokenStore.getSignedInToken(context)?.let { orNull { repository.incomingJoinRequests(it) } }.orEmpty()
        rows = orNull {
            when (tab) {
                3 -> repository.leaderboard().map { TalentRow(it.getString("name"), it.getString("role"), it.getInt("stars"), it.getString("avatar")) }
                4 -> repository.tournaments().map {
                    // Live maps to red, Upcoming to events blue, and any other status to the muted
                    // text colour.
                    val color = when (it.getString("status")) { "Live" -> GameHubColors.Red; "Upcoming" -> PelnenixColors.eventsBlue; else -> GameHubColors.Text3 }
                    TournamentRow(it.getString("title"), it.getString("status"), it.getString("desc"), it.getString("date"), color)
                }
                else -> repository.hubMatches(TokenStore.getToken(context), listOf("live", "open", "scheduled")[tab])
            }
        }.orEmpty()
    }
    // Every announced change reloads the shown list and the host's join requests.
    LaunchedEffect(Unit) {
        // The same load is given for every domain, so any event only bumps joinReload, which
        // restarts the list effect above.
        val load: suspend () -> Unit = { joinReload.value++ }
        RealtimeClient.subscribe("matches")
        // collect suspends for as long as this screen stays composed, and leaving composition
        // cancels it.
        RealtimeClient.domains.collect(GameHubTabFlowCollector(load, load, loadVenues = load, loadLive = load))
    }
    // Read into locals so the when branches can smart-cast them to non-null.
    val football = footballSetup.value
    val toss = tossSetup.value
    val token = { TokenStore.getSignedInToken(context) }
    when {
        // After sign-in the token is saved and PushRegistrar.syncToken is called, then the gate
        // reruns with the new token.
        gateStep.intValue == 1 -> LoginRoute(onBack = dropGate, onSignedIn = {
            TokenStore.saveToken(context, it)
            PushRegistrar.syncToken(context)
            scope.launch { runGate(it) }
        })
        football != null -> FootballScorer(football, repository, onClose = { footballSetup.value = null })
        toss != null -> TossScreen(toss, onClose = { tossSetup.value = null }, onStart = { tossSetup.value = null; navigate(it) })
        showCreateWizard.value -> CreateMatchWizard(isCreatingMatch.value, create, onClose = { showCreateWizard.value = false })
        else -> Column(Modifier.fillMaxSize().background(GameHubColors.BgPage)) {
            Row(Modifier.padding(PelnenixSpacing.medium), verticalAlignment = Alignment.CenterVertically) {
                Text(
                    "Game Hub", Modifier.weight(1f),
                    style = PelnenixTypography.titleLarge.copy(color = GameHubColors.Text1),
                )
                PelnenixButton("Create match", { showCreateWizard.value = true })
            }
            OutlinedTextField(query, { query = it }, Modifier.fillMaxWidth(), label = { Text("Search matches and players") }, singleLine = true)
            if (query.isNotBlank()) {
                // Tapping the selected chip clears the filter, and tapping another chip selects
                // it. For example, with role A, tapping A gives takeIf(A != A), which is null.
                Row { PlayerRoleKind.entries.forEach { k -> FilterChip(role == k, { role = k.takeIf { role != k } }, { Text(k.label) }) } }
                LazyColumn {
                    // Matches always stay. A player stays when no role is chosen or when its role
                    // text equals the chip label.
                    items(results.filter { it !is PlayerHit || role == null || it.role == role?.label }, contentType = GameHubSearchItemContentType) {
                        // Anything that is not an OpenMatch is cast to PlayerHit, which holds
                        // because results are built from only those two types.
                        if (it is OpenMatch) MatchRow(it, navigate) else (it as PlayerHit).let { p -> Line(p.name, "${p.role} · ${p.team}") }
                    }
                }
                // Returns early, so the tab row and lists are hidden while a search is shown.
                return@Column
            }
            PrimaryScrollableTabRow(tab, containerColor = GameHubColors.Surface, edgePadding = 0.dp) {
                hubTabs.forEachIndexed { i, info ->
                    Tab(tab == i, { selectedTab.value = i }, text = { Text(info.title) }, icon = { Icon(info.icon, null) }, unselectedContentColor = GameHubColors.TextTab)
                }
            }
            LazyColumn {
                // Incoming join requests head only the first three tabs.
                if (tab < 3) items(requests) {
                    Line("${it.playerName} wants to join", it.matchTitle) {
                        TextButton(AcceptJoinRequestAction(scope, context, repository, it, joinReload, scheduledReload)) { Text("Accept") }
                        TextButton(DeclineJoinRequestAction(scope, context, repository, it, joinReload)) { Text("Decline") }
                    }
                }
                if (tab == 2 && createdJoinCode.value != null) item { Line("Join code: ${createdJoinCode.value}", "Share it: only the code finds a private match.") }
                itemsIndexed(rows) { i, row ->
                    when (row) {
                        is OpenMatch -> MatchRow(row, navigate) {
                            // Only the Open tab shows a join button, and never on the user's own
                            // match. The requested flag decides whether it offers to withdraw or
                            // to request.
                            if (tab == 1 && !row.isOwner) TextButton(
                                if (row.requested) CancelJoinAction(scope, context, repository, row, joinReload)
                                else RequestJoinAction(scope, context, repository, row, joinReload),
                            ) { Text(if (row.requested) "Withdraw request" else "Request to join") }
                        }
                        is TalentRow -> Row(Modifier.background(listOf(GameHubColors.Bar1Bg, GameHubColors.Bar2Bg, GameHubColors.Bar3Bg).getOrElse(i) { GameHubColors.Surface })) {
                            // Rank comes from list position, so the repository's order decides it.
                            // The first three rows get the podium ring and bar colours, and later
                            // rows get the fallback colours.
                            Text("#${i + 1}", Modifier.background(listOf(GameHubColors.Ring1, GameHubColors.Ring2, GameHubColors.Ring3).getOrElse(i) { GameHubColors.Divider }).padding(4.dp))
                            AsyncImage(row.avatarUrl, null, Modifier.size(32.dp))
                            // String.repeat throws on a negative count, so stars must be zero or
                            // more.
                            Line(row.name, "${row.role} · " + "★".repeat(row.stars))
                        }
                        is TournamentRow -> Line(row.title, "${row.date} · ${row.desc}") {
                            Text(row.status, style = PelnenixTypography.labelSmall.copy(color = row.statusColor))
                        }
                    }
                }
            }
        }
    }
    // Drawn after the when, so the profile sheet overlays whatever is shown. Saving returns true
    // only when a token exists and the update succeeds, and then the gate reruns. The == true
    // turns a missing token into false.
    if (gateStep.intValue == 2) EditProfileSheet(null, dropGate) { name, username, bio ->
        token()?.let { t -> profiles.update(t, name, username, bio).also { if (it) runGate(t) } } == true
    }
}

@Composable
private fun MatchRow(match: OpenMatch, navigate: (NavKey) -> Unit, actions: @Composable () -> Unit = {}) {
    // The slot text is added only when slots remain; for example, 3 gives " · 3 wanted".
    val slots = if (match.slotsLeft > 0) " · ${match.slotsLeft} wanted" else ""
    // The whole row opens match details, passing the match's join code along.
    Column(Modifier.clickable { navigate(MatchDetails(match.id, match.joinCode)) }) {
        Line(match.title, "${match.sport} · ${match.venue} · ${match.status}$slots", actions)
    }
}

@Composable
private fun Line(title: String, detail: String, actions: @Composable () -> Unit = {}) {
    // The text column takes the spare width, so the actions keep their natural size at the end.
    Row(Modifier.fillMaxWidth().padding(PelnenixSpacing.small), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(title, style = PelnenixTypography.titleMedium.copy(color = GameHubColors.Text1))
            Text(detail, style = PelnenixTypography.labelSmall.copy(color = GameHubColors.Text2))
        }
        actions()
    }
}
