package com.pelnenix.app.ui.matches

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Temporary body: filled by the issue "Match details, the board-sport and football screens...".
@Composable
fun BasketballMatchScreen(
    data: MatchUiState,
    config: BoardConfig,
    watching: Int,
    onBack: () -> Unit,
    onOpenScorer: () -> Unit,
    openViewers: (() -> Unit)?,
    modifier: Modifier = Modifier,
) {
    Column(modifier.fillMaxSize().padding(16.dp)) {
        TextButton(onClick = onBack) { Text("Back") }
        Text("Basketball: ${data.team1} vs ${data.team2}")
    }
}
