package com.pelnenix.app.ui.matches

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch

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
    val scope = rememberCoroutineScope()
    val view = LocalView.current
    val theme = SportTheme.forSport(config.sport)
    var note by remember { mutableStateOf("") }
    // Sports of running totals score 1, 2 or 3 at a time; the detail carries the value.
    val values = when (config.sport) {
        "basketball" -> listOf("1", "2", "3")
        "kabaddi" -> listOf("1", "2")
        else -> listOf(null)
    }
    fun send(action: suspend () -> Boolean) {
        scope.launch { note = if (action()) "" else "Not saved. Try again." }
    }
    val s = data.boardScore ?: BoardScore()
    Column(
        modifier.fillMaxSize().background(CrexColors.background).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        TextButton(onClick = onClose) { Text("Close") }
        ScoreCard(theme, data, "${s.points.first} - ${s.points.second}", listOf(if (config.bestOf > 1) "Won ${s.games.first} - ${s.games.second}" else ""))
        listOf("home" to (data.team1FullName ?: data.team1), "away" to (data.team2FullName ?: data.team2)).forEach { (side, name) ->
            Text(name, fontWeight = FontWeight.Bold, color = CrexColors.textPrimary)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                values.forEach { v ->
                    Button(
                        onClick = { hapticTick(view); send { onScore(side, v, null) } },
                        colors = ButtonDefaults.buttonColors(containerColor = theme.deep),
                    ) { Text("+${v ?: 1}") }
                }
                OutlinedButton(onClick = { send { onUndo(side) } }) { Text("Undo") }
            }
        }
        Button(
            onClick = {
                hapticConfirm(view)
                scope.launch { if (onEndMatch()) onClose() else note = "The match could not be ended." }
            },
            colors = ButtonDefaults.buttonColors(containerColor = CrexColors.accentRed),
            modifier = Modifier.fillMaxWidth(),
        ) { Text("End match") }
        if (note.isNotEmpty()) Text(note, color = CrexColors.accentRed, fontSize = 13.sp)
    }
}
