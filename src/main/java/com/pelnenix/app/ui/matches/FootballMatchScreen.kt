/*
 * Shows a football match on the shared sport screen: the score from the latest timeline entry, a
 * readable timeline, and stats when any were recorded.
 */
package com.pelnenix.app.ui.matches

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun FootballMatchScreen(
    data: MatchUiState,
    watching: Int,
    onBack: () -> Unit,
    onOpenScorer: () -> Unit,
    openViewers: (() -> Unit)?,
    modifier: Modifier = Modifier,
) {
    val fb = data.football ?: FootballState()
    // Each entry carries the running score, so the last one is the current score; an empty
    // timeline reads 0 - 0.
    val last = fb.timeline.lastOrNull()
    val timeline = fb.timeline.map { e ->
        val kind = mapOf("goal" to "Goal", "yellow" to "Yellow card", "red" to "Red card")[e.kind]
        "${e.minute}'  $kind  ${if (e.side == "home") data.team1 else data.team2}" + if (e.player.isBlank()) "" else " · ${e.player}"
    }.ifEmpty { listOf("No goals or cards yet") }
    // Each group title is followed by its rows, written as home value, label, away value.
    val stats = if (fb.stats.hasAny) fb.stats.groups.flatMap { g -> listOf(g.title) + g.rows.map { "${it.home}   ${it.label}   ${it.away}" } } else emptyList()
    SportScreen(
        SportTheme.forSport("football"), data, watching, onBack, onOpenScorer, openViewers, modifier,
        "${last?.homeScore ?: 0} - ${last?.awayScore ?: 0}",
        listOf(data.competition, if (data.mvp.isBlank()) "" else "Player of the match: ${data.mvp}"),
        listOf("Timeline") + timeline + stats,
    )
}
