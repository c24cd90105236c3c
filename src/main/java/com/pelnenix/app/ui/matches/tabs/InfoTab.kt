package com.pelnenix.app.ui.matches.tabs

import androidx.compose.runtime.Composable
import com.pelnenix.app.ui.matches.MatchUiState
import com.pelnenix.app.ui.matches.PlaceholderTab

// Temporary body: filled by the issue "Match details, the board-sport and football screens...".
@Composable
fun InfoTab(
    data: MatchUiState,
) {
    PlaceholderTab("Info")
}
