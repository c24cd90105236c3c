/*
 * Shows the cricket match header: the top bar, each team's name and score, the status, a
 * win-probability line while the page is near the top, and the scorer button for a live match the
 * user may score.
 */
package com.pelnenix.app.ui.matches

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SportsCricket
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun MatchHeader(
    data: MatchUiState,
    scrollOffset: Int,
    watching: Int,
    onOpenScorer: () -> Unit,
    onBack: () -> Unit,
    openViewers: (() -> Unit)?,
    modifier: Modifier = Modifier,
) {
    Column(modifier.fillMaxWidth().background(CrexColors.surface).padding(12.dp)) {
        MatchTopBar(data.competition.ifBlank { "Cricket" }, Icons.Filled.SportsCricket, watching, onBack, openViewers)
        listOf(1 to (data.team1FullName ?: data.team1), 2 to (data.team2FullName ?: data.team2)).forEach { (team, name) ->
            Row(Modifier.fillMaxWidth().padding(vertical = 2.dp)) {
                Text(name, color = CrexColors.textPrimary, fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
                // The innings is matched by the displayed name, so that name must equal the
                // InningsCard's team field.
                val innings = data.innings.lastOrNull { it.team == name }
                // The batting side shows the live score and overs, for example "142/3 (17.2)". The
                // other side shows its last innings, or nothing if it has none.
                val score = if (team == data.battingTeam && data.score.isNotEmpty()) "${data.score} (${data.overs})"
                else innings?.let { "${it.score} (${it.overs})" }.orEmpty()
                Text(score, color = CrexColors.textPrimary, fontWeight = FontWeight.Bold, fontSize = 18.sp)
            }
        }
        // The status is highlighted only while the match is live.
        Text(data.status, color = if (data.isLive) CrexColors.livePulse else CrexColors.textSecondary, fontSize = 13.sp)
        val win = WinProbability.estimate(data)
        // The line hides once scrollOffset reaches 200. The second team's share is 100 minus the
        // estimate, so 62 shows as 62% and 38%.
        if (win != null && scrollOffset < 200) {
            Text("Win probability  ${data.team1} $win% · ${data.team2} ${100 - win}%", color = CrexColors.textSecondary, fontSize = 12.sp)
        }
        if (data.canScore && data.isLive) {
            Button(onClick = onOpenScorer, modifier = Modifier.fillMaxWidth().padding(top = 8.dp)) { Text("Score this match") }
        }
    }
}
