/*
 * Switches between three pages with filter chips whose index lives in local state: awards, the
 * fantasy tab and the stats tab. The awards page names the player of the match or shows a
 * placeholder, then the best batter and bowler across all innings.
 */
package com.pelnenix.app.ui.matches.tabs

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.pelnenix.app.ui.matches.MatchUiState

@Composable
fun MvpTab(
    data: MatchUiState,
) {
    // 0 is Awards, 1 is Fantasy, any other value is Stats.
    var page by remember { mutableIntStateOf(0) }
    Column {
        Row {
            listOf("Awards", "Fantasy", "Stats").forEachIndexed { i, title ->
                FilterChip(selected = page == i, onClick = { page = i }, label = { Text(title) })
            }
        }
        when (page) {
            0 -> TabList {
                if (data.mvp.isEmpty()) line("The MVP is named when the match ends.")
                else line("Player of the match: ${data.mvp}", bold = true)
                Award.entries.forEach { award ->
                    val best = when (award) {
                        Award.BATTER -> data.innings.flatMap { it.batters }.maxByOrNull { it.second.runs }
                            ?.let { (name, b) -> "Best batter: $name ${b.runs} (${b.balls})" }
                        // Wickets weigh 1000 each so they rank first and fewer runs break ties: 3
                        // for 20 scores 2980, beating 3 for 25 at 2975.
                        Award.BOWLER -> data.innings.flatMap { it.bowlers }.maxByOrNull { it.second.wickets * 1000 - it.second.runs }
                            ?.let { (name, b) -> "Best bowler: $name ${b.wickets}-${b.runs}" }
                    }
                    best?.let { line(it) }
                }
            }
            1 -> FantasyTab()
            else -> StatsTab()
        }
    }
}
