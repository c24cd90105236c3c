package com.pelnenix.app.ui.matches

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import org.json.JSONObject

// Temporary body: filled by the issue "Match details, the board-sport and football screens...".
/**
 * Football scorer. Goals and cards take the side ("home"/"away"), the player and the minute and
 * answer the server's event, or null when it was not saved.
 */
@Composable
fun FootballScorerScreen(
    setup: FootballScorerSetup,
    onGoal: suspend (side: String, player: String?, assist: String?, minute: Int) -> JSONObject?,
    onCard: suspend (side: String, player: String?, kind: String, minute: Int) -> JSONObject?,
    onUndoGoal: suspend (side: String) -> JSONObject?,
    onAdjustStat: suspend (kind: String, side: String, delta: Int) -> Unit,
    onEndMatch: suspend () -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(modifier.fillMaxSize().padding(16.dp)) {
        TextButton(onClick = onClose) { Text("Close") }
        Text("Scorer: ${setup.teamA} vs ${setup.teamB}")
    }
}
