/*
 * Profile tab that manages stored accounts and shows the signed-in player's profile with a stats
 * summary. An integer session counter ties them together: switching, adding or removing an account
 * bumps it. That re-reads the signed-in token and the account list and restarts the profile load
 * in OwnProfile. The profile itself comes from two calls, loadOwnProfile for the player id and
 * PlayerRepository.player for the full record. ProfileStats turns the careers, ranks and recent
 * matches into display models and renders them.
 */
package com.pelnenix.app.ui.main

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.Leaderboard
import androidx.compose.material.icons.filled.Percent
import androidx.compose.material.icons.filled.SportsScore
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.navigation3.runtime.NavKey
import com.pelnenix.app.data.AccountStore
import com.pelnenix.app.data.PlayerProfile
import com.pelnenix.app.data.PlayerRepository
import com.pelnenix.app.data.ProfileRepository
import com.pelnenix.app.data.TokenStore
import com.pelnenix.app.ui.LoginRoute
import com.pelnenix.app.ui.components.PelnenixButton
import com.pelnenix.app.ui.profile.AccountProfileScreen
import com.pelnenix.app.ui.profile.sportName
import com.pelnenix.app.ui.theme.PelnenixColors
import com.pelnenix.app.ui.theme.PelnenixSpacing
import com.pelnenix.app.ui.theme.PelnenixTypography
import kotlin.math.roundToInt
import kotlinx.coroutines.launch

@Composable
fun ProfileTab(navigate: (NavKey) -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Has no meaning beyond its changes: every increment invalidates the remembered token and the
    // profile load.
    var session by remember { mutableIntStateOf(0) }
    val accounts = remember { mutableStateOf(AccountStore.accounts(context)) }
    val addingAccount = remember { mutableStateOf(false) }
    // Handed to AccountMenu and addSignedInAccount, so any account change refreshes the list from
    // AccountStore and bumps the session.
    val onSessionChanged: () -> Unit = { accounts.value = AccountStore.accounts(context); session++ }
    // Keyed on session, so the token is read again only after a session change, not on every
    // recomposition.
    val token = remember(session) { TokenStore.getSignedInToken(context) }
    val addAccount: suspend (String) -> Unit = {
        addSignedInAccount(context, it, onSessionChanged, ProfileRepository(), addingAccount, accounts)
    }
    // A token saved for no stored account (the login gate's) becomes an account too.
    LaunchedEffect(token) {
        if (token != null && accounts.value.none { it.token == token }) addAccount(token)
    }
    // The account whose stored token equals the signed-in token; null when nobody is signed in or
    // the token has not been added as an account yet.
    val active = accounts.value.firstOrNull { it.token == token }
    when {
        // Login takes over the whole tab while adding an account. With no active account, a Sign
        // in button is shown under OwnProfile. Otherwise the account menu sits above the profile.
        addingAccount.value -> LoginRoute(
            onBack = { addingAccount.value = false },
            onSignedIn = { scope.launch { addAccount(it) } },
        )
        active == null -> Column(
            Modifier.fillMaxWidth().padding(PelnenixSpacing.medium),
            verticalArrangement = Arrangement.spacedBy(PelnenixSpacing.small),
        ) {
            Text("Profile", style = PelnenixTypography.titleLarge.copy(color = PelnenixColors.textPrimary))
            OwnProfile(session, navigate)
            PelnenixButton("Sign in", { addingAccount.value = true }, Modifier.fillMaxWidth())
        }
        else -> Column(Modifier.verticalScroll(rememberScrollState())) {
            AccountMenu(active, accounts, { addingAccount.value = true }, onSessionChanged)
            Column(Modifier.padding(horizontal = PelnenixSpacing.medium)) { OwnProfile(session, navigate) }
        }
    }
}

/**
 * Loads and shows the current player's profile, retrying when session or the local reload counter
 * changes.
 */
@Composable
private fun OwnProfile(session: Int, navigate: (NavKey) -> Unit) {
    val context = LocalContext.current
    var reload by remember { mutableIntStateOf(0) }
    // Restarts whenever session or reload changes. Any exception from either call, including the
    // error() for a missing player, is kept as a failed Result rather than thrown. The previous
    // value stays shown until the new load finishes.
    val loaded by produceState<Result<PlayerProfile>?>(null, session, reload) {
        value = runCatching {
            val me = loadOwnProfile(context, ProfileRepository())
            PlayerRepository().player(TokenStore.getToken(context), me.playerId) ?: error("Couldn't load your profile.")
        }
    }
    loaded?.exceptionOrNull()?.let { Text(it.message.orEmpty(), style = PelnenixTypography.bodyMedium.copy(color = PelnenixColors.textSecondary)) }
    // Nothing below the error text is drawn while loading or after a failure.
    val profile = loaded?.getOrNull() ?: return
    AccountProfileScreen(profile, navigate, onReload = { reload++ }) { ProfileStats(profile) }
}

@Composable
private fun ProfileStats(profile: PlayerProfile) {
    // Sums one labelled stat across all careers, using the first matching entry in each and 0
    // where a career lacks it. For example, Matches of 12 and 8 give 20.
    val stat = { label: String -> profile.careers.sumOf { c -> c.stats.firstOrNull { it.label == label }?.value ?: 0 } }
    val matches = stat("Matches")
    val wins = stat("Wins")
    val count = { v: Float -> v.roundToInt().toString() }
    // Win rate is wins × 100 / matches as a float, so 7 wins in 10 matches shows "70%"; zero
    // matches shows 0% instead of dividing by zero.
    val cells = listOf(
        QuickStatCell(Icons.Filled.SportsScore, PelnenixColors.eventsBlue, matches.toFloat(), count, "Matches"),
        QuickStatCell(Icons.Filled.EmojiEvents, green, wins.toFloat(), count, "Wins"),
        QuickStatCell(Icons.Filled.Percent, amber, if (matches > 0) wins * 100f / matches else 0f, { "${it.roundToInt()}%" }, "Win rate"),
    )
    val highlights = listOf(
        ProfileHighlight(Icons.Filled.Star, amber, "${stat("Player of the match")}", "Player of the match awards"),
        ProfileHighlight(Icons.Filled.SportsScore, PelnenixColors.eventsBlue, "${profile.careers.size}", "Sports played"),
    )
    // The percentile uses integer division: rank 5 on a board of 200 gives 500 / 200 = 2, shown as
    // "top 2%".
    val ranks = profile.ranks.map { RankChip(sportName(it.sport), "#${it.rank}", Icons.Filled.Leaderboard, it.board, it.rank * 100 / it.board) }
    val rows = profile.careers.flatMap { c -> c.stats.map { StatCardRow("${sportName(c.sport)} · ${it.label}", "${it.value}", PelnenixColors.eventsBlue) } }
    val recent = profile.recent.map { ProfileMatch("vs ${it.opponent}", it.meta, it.won, it.playerLine, it.mom) }
    val primary = PelnenixTypography.titleMedium.copy(color = PelnenixColors.textPrimary)
    val body = PelnenixTypography.bodyMedium.copy(color = PelnenixColors.textSecondary)
    Row(Modifier.fillMaxWidth().padding(vertical = PelnenixSpacing.small)) {
        cells.forEach { cell ->
            val value by animateFloatAsState(cell.target, tween(800), label = cell.label)
            Column(Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                Icon(cell.icon, null, tint = cell.tint)
                Text(cell.display(value), style = primary)
                Text(cell.label, style = PelnenixTypography.labelSmall.copy(color = PelnenixColors.textMuted))
            }
        }
    }
    highlights.forEach { h ->
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(PelnenixSpacing.small)) {
            Icon(h.icon, null, tint = h.tint)
            Text("${h.value} ${h.label}", style = body)
        }
    }
    ranks.forEach { r ->
        AssistChip(onClick = {}, label = { Text("${r.label} ${r.value} of ${r.board} · top ${r.percent}%") }, leadingIcon = { Icon(r.icon, null) })
    }
    rows.forEach { row ->
        Row(Modifier.fillMaxWidth()) {
            Text(row.label, style = body, modifier = Modifier.weight(1f))
            Text(row.value, style = primary.copy(color = row.accentColor))
        }
    }
    recent.forEach { m ->
        Text("${m.opponent} · ${if (m.won) "Won" else "Lost"}", style = primary)
        // Null parts are dropped and the award text appears only when mom is true; for example
        // meta "T20" with no player line and an award gives "T20 · Player of the match".
        Text(listOfNotNull(m.meta, m.playerLine, "Player of the match".takeIf { m.mom }).joinToString(" · "), style = body)
    }
}

/**
 * Accent tints for the wins and win-rate cells and the award highlight.
 */
private val green = Color(0xFF16A34A)
private val amber = Color(0xFFF59E0B)
