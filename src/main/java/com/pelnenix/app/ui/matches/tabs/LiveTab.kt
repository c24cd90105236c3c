/*
 * Shows the live cricket view: a three-second celebration label when the last ball of this over is
 * a six, four or wicket, then batters, bowler, this over's coloured balls, recent overs,
 * partnership, last wicket, a momentum graph and ad images. The burst is recomputed from state on
 * each recomposition, and a LaunchedEffect keyed on it drives the label.
 */
package com.pelnenix.app.ui.matches.tabs

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.pelnenix.app.ui.matches.BurstEvent
import com.pelnenix.app.ui.matches.BurstKind
import com.pelnenix.app.ui.matches.CrexColors
import com.pelnenix.app.ui.matches.MatchUiState
import com.pelnenix.app.ui.matches.MomentumGraph
import kotlinx.coroutines.delay

@Composable
fun LiveTab(
    data: MatchUiState,
    liveAds: List<String>,
) {
    val last = data.thisOver.lastOrNull()
    // Any other last ball, or an empty over, maps to null; the event id joins overs and ball with
    // a colon.
    val burst = mapOf("6" to BurstKind.SIX, "4" to BurstKind.FOUR, "W" to BurstKind.WICKET)[last]?.let { BurstEvent(it, "${data.overs}:$last") }
    var shown by remember { mutableStateOf<BurstEvent?>(null) }
    // A new key cancels the running delay and starts over; a null key clears the label.
    LaunchedEffect(burst) {
        shown = burst
        delay(3000)
        shown = null
    }
    TabList {
        shown?.let { item { Text("${it.kind}!", color = CrexColors.wicketBall, fontSize = 26.sp, fontWeight = FontWeight.ExtraBold) } }
        // Blank names are skipped; the striker is starred, and missing stats leave just the name.
        listOf(data.striker to data.strikerStats, data.nonStriker to data.nonStrikerStats).filter { it.first.isNotBlank() }.forEach { (name, s) ->
            line("$name${if (name == data.striker) " *" else ""}  ${s?.let { "${it.runs} (${it.balls}) · ${it.fours}x4 · ${it.sixes}x6" }.orEmpty()}")
        }
        data.bowlerStats?.let { line("${data.bowler}  ${it.wickets}-${it.runs} (${it.overs})") }
        line("This over", bold = true)
        item {
            Row {
                data.thisOver.forEach {
                    val color = when (it) { "6" -> CrexColors.sixBall; "4" -> CrexColors.fourBall; "W" -> CrexColors.wicketBall; else -> CrexColors.textPrimary }
                    Text(" $it ", color = color, fontWeight = FontWeight.Bold)
                }
            }
        }
        data.recentOvers.forEach { line("Over ${it.label}: ${it.balls.joinToString(" ")}  (${it.runs})") }
        data.partnership?.let { line("Partnership ${it.runs} (${it.balls})") }
        data.lastWicket?.let { line("Last wicket ${it.batter} ${it.runs} (${it.balls})") }
        item { MomentumGraph(Modifier.height(60.dp)) }
        // Each ad URL is its own item, loaded by Coil.
        liveAds.forEach { item { AsyncImage(model = it, contentDescription = "Ad", modifier = Modifier.fillMaxWidth().height(72.dp)) } }
    }
}
