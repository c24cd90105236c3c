/*
 * Renders the stats sub-tab as a full-size scrolling column on the shared background colour,
 * padded and spaced by 16 dp, whose only entry is PendingStatsPanel.
 */
package com.pelnenix.app.ui.matches.tabs

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.pelnenix.app.ui.matches.CrexColors

/**
 * Stats sub-tab.
 */
@Composable
fun StatsTab(modifier: Modifier = Modifier) {
    // Padding comes after the background in the chain, so the background colour also fills the 16
    // dp padded border.
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .background(CrexColors.background)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        item { PendingStatsPanel() }
    }
}
