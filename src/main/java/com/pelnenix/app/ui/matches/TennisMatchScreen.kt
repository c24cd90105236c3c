package com.pelnenix.app.ui.matches

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** Tennis: points as called, games of the set and sets won. */
@Composable
fun TennisMatchScreen(
    data: MatchUiState,
    config: BoardConfig,
    watching: Int,
    onBack: () -> Unit,
    onOpenScorer: () -> Unit,
    openViewers: (() -> Unit)?,
    modifier: Modifier = Modifier,
) {
    BoardMatchScreen(data, config, watching, onBack, onOpenScorer, openViewers, modifier, unit = "Games", sets = true, pointLabel = ::tennisPoints)
}

/** A tennis game's points as called: 0, 15, 30, 40, then AD for the side ahead from deuce. */
internal fun tennisPoints(p: Int, other: Int): String =
    if (p >= 3 && other >= 3) (if (p > other) "AD" else "40") else listOf("0", "15", "30", "40").getOrElse(p) { "40" }
