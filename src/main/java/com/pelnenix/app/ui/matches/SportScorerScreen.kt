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
/**
 * Scorer for board sports. [onScore] takes the side ("home"/"away"), the point detail and the
 * player; it and [onUndo] answer whether the server took it, [onEndMatch] whether the match ended.
 */
@Composable
fun SportScorerScreen(
    data: MatchUiState,
    config: BoardConfig,
    onScore: suspend (side: String, detail: String?, player: String?) -> Boolean,
    onUndo: suspend (side: String) -> Boolean,
    onEndMatch: suspend () -> Boolean,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(modifier.fillMaxSize().padding(16.dp)) {
        TextButton(onClick = onClose) { Text("Close") }
        Text("Scorer: ${data.team1} vs ${data.team2}")
    }
}
