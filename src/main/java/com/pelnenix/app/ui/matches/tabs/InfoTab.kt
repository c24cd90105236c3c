/*
 * Lists non-blank match details as label-value lines, then each team with a non-empty squad as a
 * bold heading over its comma-separated player names.
 */
package com.pelnenix.app.ui.matches.tabs

import androidx.compose.runtime.Composable
import com.pelnenix.app.ui.matches.MatchUiState

@Composable
fun InfoTab(
    data: MatchUiState,
) = TabList {
    // The timestamp's T separator is shown as a space.
    listOf("Competition" to data.competition, "Venue" to data.venue, "Starts" to data.scheduledAt.replace('T', ' '), "Status" to data.status)
        .filter { it.second.isNotBlank() }.forEach { (label, value) -> line("$label: $value") }
    listOf(data.team1FullName to data.homeSquad, data.team2FullName to data.awaySquad).filter { it.second.isNotEmpty() }.forEach { (team, squad) ->
        line("$team squad", bold = true)
        line(squad.joinToString(", ") { it.name })
    }
}
