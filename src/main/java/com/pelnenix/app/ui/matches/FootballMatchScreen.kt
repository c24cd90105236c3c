package com.pelnenix.app.ui.matches

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/** Football: the score, the goals and cards timeline, and the match stats. */
@Composable
fun FootballMatchScreen(
    data: MatchUiState,
    watching: Int,
    onBack: () -> Unit,
    onOpenScorer: () -> Unit,
    openViewers: (() -> Unit)?,
    modifier: Modifier = Modifier,
) {
    val theme = SportTheme.forSport("football")
    val fb = data.football ?: FootballState()
    val last = fb.timeline.lastOrNull()
    Column(
        modifier.fillMaxSize().background(CrexColors.background).verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        MatchTopBar(theme.label, theme.icon, watching, onBack, openViewers)
        ScoreCard(theme, data, "${last?.homeScore ?: 0} - ${last?.awayScore ?: 0}", listOf(data.competition))
        if (data.canScore && data.isLive) {
            Button(onClick = onOpenScorer, colors = ButtonDefaults.buttonColors(containerColor = theme.deep), modifier = Modifier.fillMaxWidth()) {
                Text("Score this match")
            }
        }
        Text("Timeline", fontWeight = FontWeight.Bold, color = CrexColors.textPrimary)
        if (fb.timeline.isEmpty()) Text("No goals or cards yet", color = CrexColors.textMuted)
        fb.timeline.forEach { e ->
            val kind = when (e.kind) { "goal" -> "Goal"; "yellow" -> "Yellow card"; else -> "Red card" }
            val team = if (e.side == "home") data.team1 else data.team2
            Text("${e.minute}'  $kind  $team" + e.player.let { if (it.isBlank()) "" else " · $it" }, color = CrexColors.textSecondary)
        }
        if (fb.stats.hasAny) fb.stats.groups.forEach { group ->
            Text(group.title, fontWeight = FontWeight.Bold, color = CrexColors.textPrimary)
            group.rows.forEach { row ->
                Row(Modifier.fillMaxWidth()) {
                    Text("${row.home}", color = CrexColors.textPrimary)
                    Text(row.label, color = CrexColors.textSecondary, textAlign = TextAlign.Center, modifier = Modifier.weight(1f))
                    Text("${row.away}", color = CrexColors.textPrimary)
                }
            }
        }
    }
}
