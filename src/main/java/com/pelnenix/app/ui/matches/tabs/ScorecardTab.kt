package com.pelnenix.app.ui.matches.tabs

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.pelnenix.app.ui.matches.CrexColors
import com.pelnenix.app.ui.matches.MatchUiState

@Composable
private fun CardRow(name: String, vararg values: Any, header: Boolean = false) {
    val weight = if (header) FontWeight.Bold else FontWeight.Normal
    Row(Modifier.fillMaxWidth()) {
        Text(name, fontWeight = weight, color = CrexColors.textPrimary, modifier = Modifier.weight(1f))
        values.forEach { Text("$it", fontWeight = weight, color = CrexColors.textSecondary, textAlign = TextAlign.End, modifier = Modifier.width(40.dp)) }
    }
}

/** Every innings: batters, bowlers (overs in cricket notation) and the fall of wickets. */
@Composable
fun ScorecardTab(
    data: MatchUiState,
) {
    LazyColumn(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        if (data.innings.isEmpty()) item { Text("The scorecard fills in once play starts.", color = CrexColors.textMuted) }
        data.innings.forEach { inn ->
            item { Text("${inn.team}  ${inn.score} (${inn.overs})", fontWeight = FontWeight.Bold, color = CrexColors.textPrimary, modifier = Modifier.padding(top = 8.dp)) }
            item { CardRow("Batter", "R", "B", "4s", "6s", header = true) }
            items(inn.batters) { (name, b) -> CardRow(name, b.runs, b.balls, b.fours, b.sixes) }
            item { CardRow("Bowler", "O", "R", "W", header = true) }
            items(inn.bowlers) { (name, b) -> CardRow(name, b.overs, b.runs, b.wickets) }
            if (inn.fallOfWickets.isNotEmpty()) item {
                Text("Fall of wickets", fontWeight = FontWeight.Bold, color = CrexColors.textPrimary)
                Text(inn.fallOfWickets.joinToString(", ") { "${it.wicketNo}-${it.score} (${it.batter}, ${it.over})" }, color = CrexColors.textSecondary)
            }
        }
    }
}
