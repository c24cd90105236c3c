/*
 * Shows a placeholder while a match loads: four full-width rounded blocks stacked in a column in
 * the border colour.
 */
package com.pelnenix.app.ui.matches

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

@Composable
fun MatchDetailSkeleton(modifier: Modifier = Modifier) {
    // The semantics description lets a screen reader announce "Loading match" instead of passing
    // over silent boxes.
    Column(
        modifier.fillMaxSize().background(CrexColors.background).padding(16.dp).semantics { contentDescription = "Loading match" },
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Heights in dp of the four blocks, top to bottom, with 12 dp between blocks.
        listOf(150, 36, 90, 220).forEach { height ->
            Box(Modifier.fillMaxWidth().height(height.dp).clip(RoundedCornerShape(12.dp)).background(CrexColors.border))
        }
    }
}
