package com.pelnenix.app.ui.matches.tabs

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelnenix.app.ui.matches.CrexColors
import com.pelnenix.app.ui.matches.MatchUiState

/** The player of the match and the best batter and bowler, with the Fantasy and Stats sub-tabs. */
@Composable
fun MvpTab(
    data: MatchUiState,
) {
    var page by remember { mutableIntStateOf(0) }
    Column(Modifier.fillMaxSize()) {
        Row(Modifier.padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            listOf("Awards", "Fantasy", "Stats").forEachIndexed { i, title ->
                FilterChip(selected = page == i, onClick = { page = i }, label = { Text(title) })
            }
        }
        when (page) {
            0 -> Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text(if (data.mvp.isNotEmpty()) "Player of the match" else "The MVP is named when the match ends.", color = CrexColors.textMuted)
                if (data.mvp.isNotEmpty()) Text(data.mvp, fontSize = 22.sp, fontWeight = FontWeight.Bold, color = CrexColors.textPrimary)
                Award.entries.forEach { award ->
                    when (award) {
                        Award.BATTER -> data.innings.flatMap { it.batters }.maxByOrNull { it.second.runs }
                            ?.let { (name, b) -> FantasyCard("Best batter", name, "${b.runs} (${b.balls})") }
                        Award.BOWLER -> data.innings.flatMap { it.bowlers }.maxByOrNull { it.second.wickets * 1000 - it.second.runs }
                            ?.let { (name, b) -> FantasyCard("Best bowler", name, "${b.wickets}-${b.runs}") }
                    }
                }
            }
            1 -> FantasyTab()
            else -> StatsTab()
        }
    }
}
