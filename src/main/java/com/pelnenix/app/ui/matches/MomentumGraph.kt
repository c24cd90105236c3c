/*
 * Draws a full-width card with 16dp rounded corners, the CrexColors surface fill and a 1dp
 * CrexColors border. The caller's modifier is applied first, with fillMaxWidth chained after it,
 * and the card's content block is empty.
 */
package com.pelnenix.app.ui.matches

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun MomentumGraph(modifier: Modifier = Modifier) {
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = CrexColors.surface),
        border = BorderStroke(1.dp, CrexColors.border)
    ) {
    }
}
