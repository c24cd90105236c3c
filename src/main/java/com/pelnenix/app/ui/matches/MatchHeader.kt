package com.pelnenix.app.ui.matches

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Temporary body: filled by the issue "Match details, the board-sport and football screens...".
/** Hero of the tabbed match view; [scrollOffset] collapses it as the list scrolls. */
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
    Column(modifier.padding(16.dp)) {
        TextButton(onClick = onBack) { Text("Back") }
        Text("${data.team1} vs ${data.team2}")
        Text("${data.score} (${data.overs})")
    }
}
