package com.pelnenix.app.ui.matches.tabs

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelnenix.app.ui.matches.CrexColors
import com.pelnenix.app.ui.matches.MatchUiState

/** Ball-by-ball commentary, newest first; a milestone ball adds the batter's career card. */
@Composable
fun CommentaryTab(
    data: MatchUiState,
) {
    LazyColumn(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        if (data.commentary.isEmpty()) item { Text("No commentary yet.", color = CrexColors.textMuted) }
        items(data.commentary) { c ->
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                BallChip(if (c.wicket) "W" else c.label)
                Column {
                    Text(c.over, color = CrexColors.textMuted, fontSize = 12.sp)
                    Text(c.text, color = CrexColors.textPrimary)
                }
            }
            c.career?.let { career ->
                Card(colors = CardDefaults.cardColors(containerColor = CrexColors.surface), modifier = Modifier.padding(top = 6.dp)) {
                    Column(Modifier.padding(12.dp)) {
                        Text("${c.battingName}: ${c.detail.ifBlank { c.milestoneKind }}", fontWeight = FontWeight.Bold, color = CrexColors.textPrimary)
                        Text(
                            "Career: ${career.innings} inns · ${career.runs} runs · HS ${career.highScore}" +
                                (career.avg?.let { " · Avg $it" } ?: "") + (career.sr?.let { " · SR $it" } ?: ""),
                            color = CrexColors.textSecondary, fontSize = 13.sp,
                        )
                    }
                }
            }
        }
    }
}
