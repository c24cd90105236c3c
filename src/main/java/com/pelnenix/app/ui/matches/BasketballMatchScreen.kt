package com.pelnenix.app.ui.matches

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** Basketball: the running points. */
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
    BoardMatchScreen(data, config, watching, onBack, onOpenScorer, openViewers, modifier)
}
