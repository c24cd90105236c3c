package com.pelnenix.app.ui.matches

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

// Temporary body: filled by the issue "Match details, the board-sport and football screens...".
/** Placeholder shown while the match loads. */
@Composable
fun MatchDetailSkeleton(modifier: Modifier = Modifier) {
    Box(
        modifier.fillMaxSize().background(CrexColors.background),
        contentAlignment = Alignment.Center,
    ) {
        Text("Loading match…", color = CrexColors.textMuted)
    }
}
