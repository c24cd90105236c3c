package com.pelnenix.app.ui.matches

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** Kabaddi: the running points. */
@Composable
fun KabaddiMatchScreen(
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
