package com.pelnenix.app.ui.matches

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** Volleyball: points of the set and sets won. */
@Composable
fun VolleyballMatchScreen(
    data: MatchUiState,
    config: BoardConfig,
    watching: Int,
    onBack: () -> Unit,
    onOpenScorer: () -> Unit,
    openViewers: (() -> Unit)?,
    modifier: Modifier = Modifier,
) {
    BoardMatchScreen(data, config, watching, onBack, onOpenScorer, openViewers, modifier, unit = "Sets")
}
