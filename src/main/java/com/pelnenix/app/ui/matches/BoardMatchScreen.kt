/*
 * Draws the match detail screen for point-based sports. BoardMatchScreen reads the board score,
 * builds the big score string and a few card lines, and hands them to SportScreen. SportScreen
 * stacks MatchTopBar, ScoreCard, an optional scorer button and extra lines in a scrolling column.
 * The public per-sport screens only choose the unit label, whether sets are shown and how points
 * are written. ScoreCard drops blank lines, so a card line that does not apply is passed as an
 * empty string rather than left out.
 */
package com.pelnenix.app.ui.matches

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Shows a back button, the sport icon and title, then the viewer count. The count reacts to taps
 * only when openViewers is given, and it keeps the same padding either way so the row does not
 * shift.
 */
@Composable
internal fun MatchTopBar(title: String, icon: ImageVector, watching: Int, onBack: () -> Unit, openViewers: (() -> Unit)?) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        TextButton(onClick = onBack) { Text("Back") }
        Icon(icon, contentDescription = null, tint = CrexColors.textSecondary)
        Text(title, color = CrexColors.textPrimary, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(start = 6.dp).weight(1f))
        Text(
            "$watching watching",
            color = CrexColors.livePulse,
            fontSize = 12.sp,
            modifier = if (openViewers != null) Modifier.clickable(onClick = openViewers).padding(8.dp) else Modifier.padding(8.dp),
        )
    }
}

/**
 * Gradient card with the status on top, the two team names on either side of the score, and the
 * extra lines below. A team's full name is used when it is non-null; otherwise its short name is
 * used.
 */
@Composable
internal fun ScoreCard(theme: SportTheme, data: MatchUiState, score: String, lines: List<String>) {
    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp))
            .background(Brush.verticalGradient(listOf(theme.cardTop, theme.cardBottom))).padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(data.status, color = theme.soft, fontSize = 12.sp)
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(data.team1FullName ?: data.team1, color = Color.White, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            Text(score, color = Color.White, fontSize = 30.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(horizontal = 8.dp))
            Text(data.team2FullName ?: data.team2, color = Color.White, fontWeight = FontWeight.Bold, textAlign = TextAlign.End, modifier = Modifier.weight(1f))
        }
        lines.filter { it.isNotBlank() }.forEach { Text(it, color = theme.spark, fontSize = 13.sp) }
    }
}

/**
 * cardLines go inside the score card; lines are plain text under it and are empty by default.
 */
@Composable
internal fun SportScreen(
    theme: SportTheme, data: MatchUiState, watching: Int, onBack: () -> Unit, onOpenScorer: () -> Unit,
    openViewers: (() -> Unit)?, modifier: Modifier, score: String, cardLines: List<String>, lines: List<String> = emptyList(),
) {
    Column(
        modifier.fillMaxSize().background(CrexColors.background).verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        MatchTopBar(theme.label, theme.icon, watching, onBack, openViewers)
        ScoreCard(theme, data, score, cardLines)
        // The scorer entry point appears only for a live match the user may score, so a finished
        // match or a viewer without scoring rights sees no button.
        if (data.canScore && data.isLive) {
            Button(onClick = onOpenScorer, colors = ButtonDefaults.buttonColors(containerColor = theme.deep), modifier = Modifier.fillMaxWidth()) {
                Text("Score this match")
            }
        }
        lines.forEach { Text(it, color = CrexColors.textSecondary) }
    }
}

@Composable
internal fun BoardMatchScreen(
    data: MatchUiState, config: BoardConfig, watching: Int, onBack: () -> Unit, onOpenScorer: () -> Unit,
    openViewers: (() -> Unit)?, modifier: Modifier, unit: String? = null, sets: Boolean = false,
    pointLabel: (Int, Int) -> String = { p, _ -> "$p" },
) {
    // A match with no board data renders as all zeros.
    val s = data.boardScore ?: BoardScore()
    val (h, a) = s.points
    // Builds four card lines in fixed order: sets, the unit's games, past sets and format. For
    // example, history [(6,4),(3,6)] becomes "6-4   3-6". The format line uses the parsed format
    // text and otherwise falls back to "Best of N" only when N is above 1.
    val cardLines = listOf(
        if (sets) "Sets ${s.sets.first} - ${s.sets.second}" else "",
        if (unit != null) "$unit ${s.games.first} - ${s.games.second}" else "",
        s.history.joinToString("   ") { "${it.first}-${it.second}" },
        data.format.ifBlank { if (config.bestOf > 1) "Best of ${config.bestOf}" else "" },
    )
    // Each side's points go through pointLabel with the opponent's points as context. Tennis (4,3)
    // gives "AD - 40" and (2,1) gives "30 - 15"; the default label turns (11,9) into "11 - 9".
    SportScreen(SportTheme.forSport(config.sport), data, watching, onBack, onOpenScorer, openViewers, modifier, "${pointLabel(h, a)} - ${pointLabel(a, h)}", cardLines)
}

/**
 * Shows the games count under the score, with no sets line and plain numeric points.
 */
@Composable
fun TableTennisMatchScreen(
    data: MatchUiState, config: BoardConfig, watching: Int, onBack: () -> Unit, onOpenScorer: () -> Unit,
    openViewers: (() -> Unit)?, modifier: Modifier = Modifier,
) = BoardMatchScreen(data, config, watching, onBack, onOpenScorer, openViewers, modifier, unit = "Games")

/**
 * Tennis adds the sets line and calls points as 0, 15, 30, 40 or AD.
 */
@Composable
fun TennisMatchScreen(
    data: MatchUiState, config: BoardConfig, watching: Int, onBack: () -> Unit, onOpenScorer: () -> Unit,
    openViewers: (() -> Unit)?, modifier: Modifier = Modifier,
) = BoardMatchScreen(data, config, watching, onBack, onOpenScorer, openViewers, modifier, unit = "Games", sets = true, pointLabel = ::tennisPoints)

/**
 * Only the points pair is shown, with no games or sets lines.
 */
@Composable
fun BasketballMatchScreen(
    data: MatchUiState, config: BoardConfig, watching: Int, onBack: () -> Unit, onOpenScorer: () -> Unit,
    openViewers: (() -> Unit)?, modifier: Modifier = Modifier,
) = BoardMatchScreen(data, config, watching, onBack, onOpenScorer, openViewers, modifier)

/**
 * Volleyball labels the games pair as Sets.
 */
@Composable
fun VolleyballMatchScreen(
    data: MatchUiState, config: BoardConfig, watching: Int, onBack: () -> Unit, onOpenScorer: () -> Unit,
    openViewers: (() -> Unit)?, modifier: Modifier = Modifier,
) = BoardMatchScreen(data, config, watching, onBack, onOpenScorer, openViewers, modifier, unit = "Sets")

/**
 * Uses the same plain layout as basketball.
 */
@Composable
fun KabaddiMatchScreen(
    data: MatchUiState, config: BoardConfig, watching: Int, onBack: () -> Unit, onOpenScorer: () -> Unit,
    openViewers: (() -> Unit)?, modifier: Modifier = Modifier,
) = BoardMatchScreen(data, config, watching, onBack, onOpenScorer, openViewers, modifier)

/** A tennis game's points as called: 0, 15, 30, 40, then AD for the side ahead from deuce. */
internal fun tennisPoints(p: Int, other: Int): String =
    if (p >= 3 && other >= 3) (if (p > other) "AD" else "40") else listOf("0", "15", "30", "40").getOrElse(p) { "40" }
