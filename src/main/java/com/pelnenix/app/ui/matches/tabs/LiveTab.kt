package com.pelnenix.app.ui.matches.tabs

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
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

/** A ball token ("4", "W", "wd1") in its colour. */
@Composable
internal fun BallChip(token: String) {
    val color = when (token) {
        "6" -> CrexColors.sixBall
        "4" -> CrexColors.fourBall
        "W" -> CrexColors.wicketBall
        "0", "•" -> CrexColors.dotBall
        else -> CrexColors.normalBall
    }
    Box(Modifier.size(28.dp).clip(CircleShape).background(color), contentAlignment = Alignment.Center) {
        Text(token, fontSize = 11.sp, fontWeight = FontWeight.Bold, color = CrexColors.textPrimary)
    }
}

/** The live picture: a burst on a six, four or wicket, the batters and bowler, the overs, the partnership and the ads. */
@Composable
fun LiveTab(
    data: MatchUiState,
    liveAds: List<String>,
) {
    val last = data.thisOver.lastOrNull()
    val burst = when (last) {
        "6" -> BurstKind.SIX
        "4" -> BurstKind.FOUR
        "W" -> BurstKind.WICKET
        else -> null
    }?.let { BurstEvent(it, "${data.overs}:$last") }
    var shown by remember { mutableStateOf<BurstEvent?>(null) }
    LaunchedEffect(burst) {
        shown = burst
        delay(3000)
        shown = null
    }
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        shown?.let {
            Text(
                when (it.kind) { BurstKind.SIX -> "SIX!"; BurstKind.FOUR -> "FOUR!"; BurstKind.WICKET -> "WICKET!" },
                color = if (it.kind == BurstKind.WICKET) CrexColors.wicketBall else CrexColors.accentBlue,
                fontSize = 26.sp, fontWeight = FontWeight.ExtraBold,
            )
        }
        Text("Batting", fontWeight = FontWeight.Bold, color = CrexColors.textPrimary)
        listOf(data.striker to data.strikerStats, data.nonStriker to data.nonStrikerStats).filter { it.first.isNotBlank() }.forEach { (name, s) ->
            val star = if (name == data.striker) " *" else ""
            Text("$name$star  ${s?.let { "${it.runs} (${it.balls}) · ${it.fours}x4 · ${it.sixes}x6" }.orEmpty()}", color = CrexColors.textSecondary)
        }
        data.bowlerStats?.let { b ->
            Text("Bowling", fontWeight = FontWeight.Bold, color = CrexColors.textPrimary)
            Text("${data.bowler}  ${b.wickets}-${b.runs} (${b.overs})", color = CrexColors.textSecondary)
        }
        Text("This over", fontWeight = FontWeight.Bold, color = CrexColors.textPrimary)
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) { data.thisOver.forEach { BallChip(it) } }
        data.recentOvers.forEach { Text("Over ${it.label}: ${it.balls.joinToString(" ")}  (${it.runs})", color = CrexColors.textSecondary) }
        data.partnership?.let { Text("Partnership ${it.runs} (${it.balls})", color = CrexColors.textSecondary) }
        data.lastWicket?.let { Text("Last wicket ${it.batter} ${it.runs} (${it.balls})", color = CrexColors.textSecondary) }
        MomentumGraph(Modifier.height(60.dp))
        liveAds.forEach { AsyncImage(model = it, contentDescription = "Ad", modifier = Modifier.fillMaxWidth().height(72.dp)) }
    }
}
