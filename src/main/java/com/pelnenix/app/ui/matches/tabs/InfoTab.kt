package com.pelnenix.app.ui.matches.tabs

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.pelnenix.app.ui.matches.CrexColors
import com.pelnenix.app.ui.matches.MatchUiState

/** The match's facts and the two squads. */
@Composable
fun InfoTab(
    data: MatchUiState,
) {
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        listOf(
            "Competition" to data.competition,
            "Venue" to data.venue,
            "Starts" to data.scheduledAt.replace('T', ' ').take(16),
            "Status" to data.status,
        ).filter { it.second.isNotBlank() }.forEach { (label, value) ->
            Row {
                Text(label, color = CrexColors.textMuted, modifier = Modifier.width(100.dp))
                Text(value, color = CrexColors.textPrimary)
            }
        }
        listOf((data.team1FullName ?: data.team1) to data.homeSquad, (data.team2FullName ?: data.team2) to data.awaySquad).forEach { (team, squad) ->
            if (squad.isNotEmpty()) {
                Text("$team squad", fontWeight = FontWeight.Bold, color = CrexColors.textPrimary)
                Text(squad.joinToString(", ") { it.name }, color = CrexColors.textSecondary)
            }
        }
    }
}
