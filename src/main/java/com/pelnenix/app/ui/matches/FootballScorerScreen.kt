/*
 * Lets a scorer record a football match. Goals, cards and goal undos go through send, which runs
 * the server call in a coroutine and takes the score from its reply; stat taps and ending the
 * match call their callbacks directly. The displayed score, minute field, status note and picked
 * players are local Compose state. The score starts from the setup and afterwards follows server
 * replies only. Players picked for a side are sent with that side's next event and cleared after
 * any accepted one.
 */
package com.pelnenix.app.ui.matches

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch
import org.json.JSONObject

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
    val scope = rememberCoroutineScope()
    val view = LocalView.current
    // Seeded once from the setup; later changes to setup do not reset it, and only server replies
    // change it.
    var home by remember { mutableIntStateOf(setup.initialHome) }
    var away by remember { mutableIntStateOf(setup.initialAway) }
    var minute by remember { mutableStateOf("") }
    var note by remember { mutableStateOf("") }
    // Keyed by side ("home", "away") and "<side> assist": the squad players picked for the next event.
    val picks = remember { mutableStateMapOf<String, String>() }
    // The server answers the score after each event; a refusal leaves it as it was.
    fun send(done: String, action: suspend () -> JSONObject?) {
        scope.launch {
            val reply = action()
            // A reply without home_score still counts as saved but leaves the score untouched.
            if (reply != null && reply.has("home_score")) {
                home = reply.optInt("home_score"); away = reply.optInt("away_score")
            }
            note = if (reply != null) done else "Not saved. Try again."
            // Picks for both sides are cleared on success and kept on failure, so a retry sends
            // the same players.
            if (reply != null) picks.clear()
        }
    }
    Column(
        modifier.fillMaxSize().background(CrexColors.background).verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        TextButton(onClick = onClose) { Text("Close") }
        Text(setup.statusLabel.ifBlank { setup.competition.ifBlank { "Football" } }, color = CrexColors.textSecondary)
        if (setup.isPrivate) Text("Join code: ${setup.joinCode}", color = CrexColors.textPrimary)
        Text("${setup.teamA}  $home - $away  ${setup.teamB}", fontSize = 22.sp, fontWeight = FontWeight.Bold, color = CrexColors.textPrimary)
        // Only digits are kept, and an empty field sends minute 0 through min.
        OutlinedTextField(value = minute, onValueChange = { minute = it.filter(Char::isDigit) }, label = { Text("Minute") }, singleLine = true)
        val min = minute.toIntOrNull() ?: 0
        val sides = listOf(Triple("home", setup.teamA, setup.squadA), Triple("away", setup.teamB, setup.squadB))
        sides.forEach { (side, name, squad) ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(name, fontWeight = FontWeight.Bold, color = CrexColors.textPrimary, modifier = Modifier.weight(1f))
                TextButton(onClick = { send("Undone") { onUndoGoal(side) } }) { Text("Undo") }
            }
            // Pickers are shown only when the side has a squad; without them, player and assist
            // are sent as null.
            if (squad.isNotEmpty()) {
                SquadPicker("Player", squad, picks[side].orEmpty()) { picks[side] = it.name }
                SquadPicker("Assist", squad, picks["$side assist"].orEmpty()) { picks["$side assist"] = it.name }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // Goal gives a haptic tick before sending; cards send without one.
                Button(onClick = {
                    hapticTick(view)
                    send("Goal") { onGoal(side, picks[side], picks["$side assist"], min) }
                }) { Text("Goal") }
                listOf("yellow" to "Yellow", "red" to "Red").forEach { (kind, label) ->
                    OutlinedButton(onClick = { send("$label card") { onCard(side, picks[side], kind, min) } }) {
                        Text(label)
                    }
                }
            }
            Row {
                // Stat taps do not go through send. There is no reply to check and the score is
                // untouched; the note reports the change as soon as the callback returns.
                listOf("shots" to "Shots", "corners" to "Corners", "fouls" to "Fouls").forEach { (kind, label) ->
                    TextButton(onClick = { scope.launch { onAdjustStat(kind, side, 1); note = "$label +1 $name" } }) { Text("+$label") }
                }
            }
        }
        // Closing waits for onEndMatch to finish inside the coroutine, so the screen closes only
        // after the end call returns.
        Button(
            onClick = { hapticConfirm(view); scope.launch { onEndMatch(); onClose() } },
            modifier = Modifier.fillMaxWidth(),
        ) { Text("End match") }
        // The note holds the result of the latest action and stays until the next one.
        if (note.isNotEmpty()) Text(note, color = CrexColors.textSecondary)
    }
}
