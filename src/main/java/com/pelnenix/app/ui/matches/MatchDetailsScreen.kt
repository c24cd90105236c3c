/*
 * Loads a match through the view model and keeps it current in several ways: a realtime room
 * subscription, refreshes triggered by the match update bus, a silent 12 s poll, and, while the
 * match is live, a 20 s presence heartbeat. The screen draws one of four states: a skeleton, an
 * error, an empty notice, or the loaded match. A loaded match with a board goes to the screen for
 * that board's sport. Football without a board gets its own screen. Every other match gets a
 * header plus a five-page tab pager. Scorer overlays are drawn after the density-scaled tree, open
 * when the sport screens call onOpenScorer, and refresh the match when closed. FootballScorer
 * wraps each football event in a repository call that needs a signed-in token.
 */
package com.pelnenix.app.ui.matches

import android.view.HapticFeedbackConstants
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.pelnenix.app.data.MatchRepository
import com.pelnenix.app.ui.components.AutoRefresh
import com.pelnenix.app.ui.matches.tabs.CommentaryTab
import com.pelnenix.app.ui.matches.tabs.InfoTab
import com.pelnenix.app.ui.matches.tabs.LiveTab
import com.pelnenix.app.ui.matches.tabs.MvpTab
import com.pelnenix.app.ui.matches.tabs.ScorecardTab
import kotlinx.coroutines.launch

/**
 * Match details screen entry.
 * Loads match data by matchId, displays hero + tabs.
 * LiveTab shows real commentary stream.
 */
@Composable
fun MatchDetailsScreen(
    matchId: String,
    joinCode: String = "",
    onOpenScorer: () -> Unit = {},
    onBack: () -> Unit = {},
    viewModel: MatchDetailsViewModel = viewModel(),
    modifier: Modifier = Modifier
) {
    // Every branch below, the heartbeat checks and both scorer overlays read this one state; all
    // refreshes and loads feed it through the view model.
    val uiState by viewModel.uiState.collectAsState()
    val liveAds by viewModel.liveAds.collectAsState()
    val context = LocalContext.current
    // The two scorer flags are set only by the openScorer lambdas below and cleared by each
    // overlay's onClose, so an overlay stays open across recompositions and data refreshes.
    var footballScoring by remember { mutableStateOf(false) }
    var sportScoring by remember { mutableStateOf(false) }
    // It is remembered without keys, so the sport scorer and FootballScorer share one repository
    // instance while this screen stays in composition.
    val matchRepo = remember { MatchRepository() }
    // Callbacks such as openViewers and the scorers' onClose are not suspend functions, so they
    // launch suspend view model calls in this scope.
    val scope = rememberCoroutineScope()

    // This re-runs whenever matchId or joinCode changes, and it reads the token fresh on each run
    // rather than caching it.
    LaunchedEffect(matchId, joinCode) {
        val token = com.pelnenix.app.data.TokenStore.getToken(context)
        viewModel.load(matchId, joinCode, token)
    }

    // Subscribe to the match's realtime room; leave it when the screen
    // closes. matchId-keyed so it re-runs for a different match.
    if (matchId.isNotBlank()) {
        androidx.compose.runtime.DisposableEffect(matchId) {
            // The topic string built here must match the one in onDispose exactly, or the room is
            // never left; a blank matchId skips the subscription entirely.
            com.pelnenix.app.data.RealtimeClient.subscribe("match.$matchId")
            onDispose { com.pelnenix.app.data.RealtimeClient.unsubscribe("match.$matchId") }
        }
        // collect suspends until the effect is cancelled, so one collector stays active per
        // matchId and joinCode pair; changing either key cancels it and builds a new one.
        LaunchedEffect(matchId, joinCode) {
            // New data announced — pull the updated state immediately.
            com.pelnenix.app.data.MatchRealtimeBus.updates.collect(MatchRefreshCollector(matchId, context, viewModel, joinCode))
        }
    }

    // While the match is live (or not yet loaded): silent 12s refresh.
    // While it is live: a 20s presence heartbeat so this reader counts as
    // "watching". Once the match is finished both stop.
    AutoRefresh(12_000L, true, matchId, joinCode) {
        // SILENT re-fetch (keeps the current screen); skipped once the
        // loaded match is no longer live.
        val state = viewModel.uiState.value
        // Polling continues through Loading, Error, Empty and a live Success; only a loaded match
        // that is not live returns early and skips the refresh.
        if (state is MatchScreenState.Success && !state.data.isLive) return@AutoRefresh
        viewModel.refresh(
            matchId,
            joinCode,
            com.pelnenix.app.data.TokenStore.getToken(context)
        )
    }

    // Who's watching + who's allowed to see the viewer list
    val watching by viewModel.watching.collectAsState()
    // This flag decides whether openViewers below is a lambda or null, and the null is handed
    // unchanged to every match screen.
    val canSeeViewers by viewModel.canSeeViewers.collectAsState()
    val viewerList by viewModel.viewers.collectAsState()
    var showViewers by remember { mutableStateOf(false) }
    // Tapping sets showViewers first, so the sheet opens at once with whatever viewerList holds;
    // the launched openViewers call fills the list afterwards.
    val openViewers: (() -> Unit)? = if (canSeeViewers) {
        {
            showViewers = true
            scope.launch {
                viewModel.openViewers(context, matchId, joinCode)
            }
        }
    } else null

    // Any state other than Success counts as not live, so the heartbeat stays quiet until data has
    // loaded.
    val isLive = (uiState as? MatchScreenState.Success)?.data?.isLive == true
    // Keying on isLive sends a heartbeat the moment a match turns live, instead of waiting up to
    // 20 s for the next tick; when isLive flips to false the effect re-runs and does nothing.
    LaunchedEffect(matchId, joinCode, isLive) {
        if (isLive) viewModel.heartbeat(
            matchId,
            joinCode,
            com.pelnenix.app.data.InstallId.get(context),
            com.pelnenix.app.data.TokenStore.getSignedInToken(context)
        )
    }
    // The tick reads uiState.value at run time rather than the captured isLive, so it follows the
    // latest state even if this lambda was captured earlier.
    AutoRefresh(20_000L, true, matchId, joinCode) {
        if ((viewModel.uiState.value as? MatchScreenState.Success)?.data?.isLive == true)
            viewModel.heartbeat(
                matchId, joinCode,
                com.pelnenix.app.data.InstallId.get(context),
                com.pelnenix.app.data.TokenStore.getSignedInToken(context)
            )
    }

    // The match-detail tree renders ~10% smaller than the app. Density here
    // scales dp/sp alike; LocalDensity subscribes, so a font-scale change
    // still reflows the whole tree.
    val baseDensity = LocalDensity.current
    // Only density is scaled, and fontScale is kept, so sp sizes shrink by 0.9 as well. For
    // example, at density 3.0 one dp becomes 2.7 px, and 16.sp at fontScale 1.0 becomes 43.2 px
    // instead of 48.
    CompositionLocalProvider(
        LocalDensity provides Density(
            density = baseDensity.density * 0.9f,
            fontScale = baseDensity.fontScale
        ),
        // Default text style is Poppins across the whole match-detail tree.
        // Text given an explicit style must set fontFamily itself.
        LocalTextStyle provides androidx.compose.ui.text.TextStyle(
            fontFamily = com.pelnenix.app.theme.Poppins
        )
    ) {
    // Binding uiState to a local val lets each branch smart-cast it, for example reading
    // state.message or state.data.
    when (val state = uiState) {
        is MatchScreenState.Loading -> {
            // Skeleton instead of a spinner — reads as "loading" without
            // the jarring blank flash on open.
            MatchDetailSkeleton()
        }

        is MatchScreenState.Error -> {
            Box(
                modifier = Modifier.fillMaxSize().background(Color.White),
                contentAlignment = Alignment.Center
            ) {
                // The message is shown as received, with no mapping to friendlier text.
                Text("Error: ${state.message}", color = Color.Red, fontSize = 16.sp)
            }
        }

        is MatchScreenState.Empty -> {
            Box(
                modifier = Modifier.fillMaxSize().background(Color.White),
                contentAlignment = Alignment.Center
            ) {
                Text("No match data available", color = Color.Gray, fontSize = 16.sp)
            }
        }

        is MatchScreenState.Success -> {
            val data = state.data

            // SPORT-AWARE DISPATCH. A match with a board renders that
            // sport's screen; badminton and unknown sports use the
            // table-tennis screen. Football without a board gets its own
            // screen; everything else falls through to the tabbed view.
            val cfg = data.board
            // A board takes precedence over data.sport, and dispatch uses cfg.sport. A board whose
            // sport is football, or any sport not listed, therefore lands in the else branch and
            // the table-tennis screen.
            if (cfg != null) {
                // This only sets sportScoring; the overlay further down also requires the board to
                // still be non-null before it draws.
                val openScorer = { sportScoring = true }
                // lowercase makes the match case-insensitive, so "Tennis" and "tennis" both reach
                // TennisMatchScreen.
                when (cfg.sport.lowercase()) {
                    "badminton", "table_tennis" -> TableTennisMatchScreen(
                        data = data, config = cfg, watching = watching, onBack = onBack,
                        onOpenScorer = openScorer,
                        openViewers = openViewers,
                        modifier = modifier
                    )
                    "tennis" -> TennisMatchScreen(
                        data = data, config = cfg, watching = watching, onBack = onBack,
                        onOpenScorer = openScorer,
                        openViewers = openViewers,
                        modifier = modifier
                    )
                    "basketball" -> BasketballMatchScreen(
                        data = data, config = cfg, watching = watching, onBack = onBack,
                        onOpenScorer = openScorer,
                        openViewers = openViewers,
                        modifier = modifier
                    )
                    "volleyball" -> VolleyballMatchScreen(
                        data = data, config = cfg, watching = watching, onBack = onBack,
                        onOpenScorer = openScorer,
                        openViewers = openViewers,
                        modifier = modifier
                    )
                    "kabaddi" -> KabaddiMatchScreen(
                        data = data, config = cfg, watching = watching, onBack = onBack,
                        onOpenScorer = openScorer,
                        openViewers = openViewers,
                        modifier = modifier
                    )
                    else     -> TableTennisMatchScreen(
                        data = data, config = cfg, watching = watching, onBack = onBack,
                        onOpenScorer = openScorer,
                        openViewers = openViewers,
                        modifier = modifier
                    )
                }
            } else if (data.sport.equals("football", ignoreCase = true)) {
                // Opening the football scorer
                val openScorer = { footballScoring = true }
                // FootballMatchScreen gets no board config; the football overlay below builds its
                // own setup from data instead.
                FootballMatchScreen(
                    data = data,
                    watching = watching,
                    onBack = onBack,
                    onOpenScorer = openScorer,
                    openViewers = openViewers,
                    modifier = modifier
                )
            } else {
            // Tabbed fallback: finished matches with an MVP open on MVP.
            val isFinished = !data.isLive && data.mvp.isNotEmpty()
            // Page indices are 0 Info, 1 Commentary, 2 Live, 3 Scorecard and 4 MVP. A finished
            // match with an MVP opens on 4, and everything else opens on Commentary.
            val initialPage = if (isFinished) 4 else 1
            // initialPage is used only when the pager state is first created, so a later change to
            // isFinished does not move the pager; the LaunchedEffect further down handles that
            // case.
            val pagerState =
                rememberPagerState(initialPage = initialPage, pageCount = { tabsList.size })
            val coroutineScope = rememberCoroutineScope()

            val view = LocalView.current
            // Settle bookkeeping: tapDriven marks a scroll started by a tab
            // tap, autoDriven one started by the app, readerChoseTab that the
            // reader picked a tab themselves.
            var tapDriven by remember { mutableStateOf(false) }
            // firstSettle absorbs the settle effect's first run, which happens on entering
            // composition and is not a page change.
            var firstSettle by remember { mutableStateOf(true) }
            var readerChoseTab by remember { mutableStateOf(false) }
            var autoDriven by remember { mutableStateOf(false) }

            // LaunchedEffect runs once on entry and again each time settledPage takes a new value;
            // the flags decide how each settle is treated.
            LaunchedEffect(pagerState.settledPage) {
                when {
                    // The initial run gives no haptic feedback and does not count as a reader
                    // choice.
                    firstSettle -> firstSettle = false
                    // An app-driven MVP jump is consumed here, so it neither ticks nor marks
                    // readerChoseTab.
                    autoDriven -> autoDriven = false
                    else -> {
                        // A swipe reaches here with tapDriven false and marks the reader's choice;
                        // a tap already set readerChoseTab in onTabSelected. Both taps and swipes
                        // give a tick.
                        if (!tapDriven) readerChoseTab = true
                        tapDriven = false
                        view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
                    }
                }
            }

            // Move to MVP once the match is finished, unless the reader
            // already picked a tab.
            LaunchedEffect(isFinished) {
                // A reader who already moved away keeps their tab. For example, if they swiped to
                // Scorecard (3) while the match was live, the end of the match leaves them on 3.
                if (isFinished && !readerChoseTab && pagerState.currentPage != 4) {
                    // The flag is set before the scroll starts, so the settle effect sees
                    // autoDriven when page 4 settles and clears it.
                    autoDriven = true
                    pagerState.animateScrollToPage(4)
                }
            }

            val listState = rememberLazyListState()

            // Once the header item scrolls off, the value is pinned at 1000, so further scrolling
            // stops changing it and MatchHeader stops recomposing. For example, index 0 with
            // offset 240 yields 240, while index 2 yields 1000.
            val scrollOffset by remember {
                derivedStateOf {
                    if (listState.firstVisibleItemIndex == 0) {
                        listState.firstVisibleItemScrollOffset
                    } else {
                        1000
                    }
                }
            }

            // BoxWithConstraints exposes maxHeight, which the pager height below is derived from.
            BoxWithConstraints(
                modifier = modifier
                    .fillMaxSize()
                    .background(CrexColors.background)
            ) {
                val screenHeight = maxHeight
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    state = listState
                ) {
                    item {
                        MatchHeader(
                            data = data,
                            scrollOffset = scrollOffset,
                            watching = watching,
                            onOpenScorer = onOpenScorer,
                            onBack = onBack,
                            openViewers = openViewers,
                        )
                    }

                    // The tabs pin to the top once the header scrolls past, while the pager stays
                    // below them.
                    stickyHeader {
                        MatchTabs(
                            selectedTabIndex = pagerState.currentPage,
                            onTabSelected = { index ->
                                tapDriven = true
                                readerChoseTab = true
                                coroutineScope.launch {
                                    // animateScrollToPage is a suspend function, so the tap
                                    // launches it in this branch's coroutine scope.
                                    pagerState.animateScrollToPage(index)
                                }
                            },
                            liveActive = data.isLive
                        )
                    }

                    item {
                        // Every page gets the same fixed height, taken from the measured box; both
                        // maxHeight and 64.dp are measured in the 0.9-scaled density.
                        HorizontalPager(
                            state = pagerState,
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(screenHeight - 64.dp)
                        ) { pageIndex ->
                            when (pageIndex) {
                                0 -> InfoTab(
                                    data = data,
                                )

                                1 -> CommentaryTab(
                                    data = data,
                                )

                                // Live is the only tab that receives liveAds.
                                2 -> LiveTab(
                                    data = data,
                                    liveAds = liveAds,
                                )

                                3 -> ScorecardTab(
                                    data = data,
                                )

                                4 -> MvpTab(
                                    data = data,
                                )
                            }
                        }
                    }
                }

            }
            }
        }
    }
    } // end density scale

    // Who's-watching sheet
    if (showViewers) {
        // The sheet is drawn outside the CompositionLocalProvider, so it uses the app's normal
        // density and text style.
        MatchViewersSheet(
            total = watching,
            viewers = viewerList,
            onClose = {
                showViewers = false
                viewModel.clearViewers()
            }
        )
    }

    // SPORT SCORER — opens over the screen when a board config exists.
    val boardState = uiState
    // If a refresh clears the board while the scorer is open, the overlay disappears but
    // sportScoring stays true, and it reappears when a board returns.
    if (sportScoring && boardState is MatchScreenState.Success
        && boardState.data.board != null) {
        val data = boardState.data
        val board = data.board
        // onScore and onUndo return false without a signed-in token and refresh only after a
        // successful call; onEndMatch reports its result without refreshing here.
        SportScorerScreen(
            data = data,
            config = board,
            onScore = { side, detail, player ->
                val token = com.pelnenix.app.data.TokenStore.getSignedInToken(context)
                val ok = token != null &&
                    matchRepo.recordPoint(token, matchId, side, detail, player)
                if (ok) viewModel.refresh(matchId, joinCode, token)
                ok
            },
            onUndo = { side ->
                val token = com.pelnenix.app.data.TokenStore.getSignedInToken(context)
                val ok = token != null && matchRepo.undoMatchEvent(token, matchId, side) != null
                if (ok) viewModel.refresh(matchId, joinCode, token)
                ok
            },
            onEndMatch = {
                val token = com.pelnenix.app.data.TokenStore.getSignedInToken(context)
                token != null && matchRepo.completeMatch(token, matchId)
            },
            onClose = {
                sportScoring = false
                scope.launch {
                    // The refresh on close uses getToken, the same source as load, rather than the
                    // signed-in token the scoring calls use.
                    viewModel.refresh(matchId, joinCode, com.pelnenix.app.data.TokenStore.getToken(context))
                }
            },
            modifier = Modifier.fillMaxSize()
        )
    }

    // FOOTBALL SCORER — opens over the screen
    val scoringState = uiState
    // Only data.sport is checked here, not the absence of a board; this flag is set only from the
    // FootballMatchScreen branch.
    if (footballScoring && scoringState is MatchScreenState.Success && scoringState.data.sport.equals("football", ignoreCase = true)) {
        val data = scoringState.data
        // A missing football state defaults to a new FootballState, which gives the opening score
        // below.
        val football = data.football ?: FootballState()
        // Team names fall back to the short name when the full name is null or blank. The opening
        // score comes from the last timeline entry, so an empty timeline gives 0-0.
        val setup = FootballScorerSetup(
            matchId = matchId,
            teamA = if (data.team1FullName.isNullOrBlank()) data.team1 else data.team1FullName,
            teamB = if (data.team2FullName.isNullOrBlank()) data.team2 else data.team2FullName,
            squadA = data.homeSquad,
            squadB = data.awaySquad,
            competition = data.competition,
            joinCode = joinCode,
            initialHome = football.timeline.lastOrNull()?.homeScore ?: 0,
            initialAway = football.timeline.lastOrNull()?.awayScore ?: 0
        )
        // The close handler passed here is where the match refresh happens; FootballScorer itself
        // only passes onClose through.
        FootballScorer(
            setup = setup,
            matchRepo = matchRepo,
            onClose = {
                footballScoring = false
                scope.launch {
                    viewModel.refresh(matchId, joinCode, com.pelnenix.app.data.TokenStore.getToken(context))
                }
            },
        )
    }
}

/** The football scorer and the calls that save each event; match details and the Game Hub open it. */
@Composable
internal fun FootballScorer(setup: FootballScorerSetup, matchRepo: MatchRepository, onClose: () -> Unit) {
    val context = LocalContext.current
    val matchId = setup.matchId
    // Each event reads the signed-in token afresh. Without one, onGoal, onCard and onUndoGoal
    // return null and make no repository call, while onAdjustStat and onEndMatch skip the call
    // entirely.
    FootballScorerScreen(
        setup = setup,
        onGoal = { side, player, assist, minute ->
            val token = com.pelnenix.app.data.TokenStore.getSignedInToken(context)
            if (token == null) null
            else matchRepo.recordMatchEvent(token, matchId, "goal", side, minute, player, assist)
        },
        onCard = { side, player, kind, minute ->
            val token = com.pelnenix.app.data.TokenStore.getSignedInToken(context)
            if (token == null) null
            else matchRepo.recordMatchEvent(token, matchId, kind, side, minute, player)
        },
        onUndoGoal = { side ->
            val token = com.pelnenix.app.data.TokenStore.getSignedInToken(context)
            if (token == null) null
            else matchRepo.undoMatchEvent(token, matchId, side)
        },
        onAdjustStat = { kind, side, delta ->
            val token = com.pelnenix.app.data.TokenStore.getSignedInToken(context)
            if (token != null) matchRepo.adjustStat(token, matchId, kind, side, delta)
        },
        onEndMatch = {
            val token = com.pelnenix.app.data.TokenStore.getSignedInToken(context)
            if (token != null) matchRepo.completeMatch(token, matchId)
        },
        onClose = onClose,
        modifier = Modifier.fillMaxSize()
    )
}

/**
 * Fills its space with a light background and a centred, grey "Coming Soon" label carrying the
 * given name.
 */
@Composable
fun PlaceholderTab(
    name: String
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFF8FAFC)),
        contentAlignment = Alignment.Center
    ) {
        Text(
            "Coming Soon: $name",
            color = Color.Gray,
            fontSize = 18.sp
        )
    }
}
