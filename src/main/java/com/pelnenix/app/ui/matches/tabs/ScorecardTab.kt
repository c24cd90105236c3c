/*
 * Renders each innings as a bold team score header, its batting and bowling lines and, if any
 * wickets fell, one fall-of-wickets line; a placeholder shows when there are no innings.
 */
package com.pelnenix.app.ui.matches.tabs

import androidx.compose.runtime.Composable
import com.pelnenix.app.ui.matches.MatchUiState

@Composable
fun ScorecardTab(
    data: MatchUiState,
) = TabList {
    if (data.innings.isEmpty()) line("The scorecard fills in once play starts.")
    data.innings.forEach { inn ->
        line("${inn.team}  ${inn.score} (${inn.overs})", bold = true)
        inn.batters.forEach { (name, b) -> line("$name  ${b.runs} (${b.balls}) · ${b.fours}x4 · ${b.sixes}x6") }
        // Bowling reads overs-runs-wickets.
        inn.bowlers.forEach { (name, b) -> line("$name  ${b.overs}-${b.runs}-${b.wickets}") }
        if (inn.fallOfWickets.isNotEmpty()) {
            line("Fall of wickets: " + inn.fallOfWickets.joinToString(", ") { "${it.wicketNo}-${it.score} (${it.batter}, ${it.over})" })
        }
    }
}
