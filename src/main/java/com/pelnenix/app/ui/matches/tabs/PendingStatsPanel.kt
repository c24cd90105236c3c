/*
 * Shows one muted placeholder line for before match stats exist.
 */
package com.pelnenix.app.ui.matches.tabs

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.pelnenix.app.ui.matches.CrexColors

@Composable
fun PendingStatsPanel() {
    Text("Stats appear once the match is under way.", color = CrexColors.textSecondary)
}
