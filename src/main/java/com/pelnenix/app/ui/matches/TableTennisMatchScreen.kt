package com.pelnenix.app.ui.matches

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** Table tennis, badminton and any other rally sport: points of the game and games won. */
@Composable
fun TableTennisMatchScreen(
    data: MatchUiState,
    config: BoardConfig,
    watching: Int,
    onBack: () -> Unit,
    onOpenScorer: () -> Unit,
    openViewers: (() -> Unit)?,
    modifier: Modifier = Modifier,
) {
    BoardMatchScreen(data, config, watching, onBack, onOpenScorer, openViewers, modifier, unit = "Games")
}
