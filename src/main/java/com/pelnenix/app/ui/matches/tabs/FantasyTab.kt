/*
 * Shows a scrolling list of three fantasy cards on the shared background color, each built by
 * FantasyCard from a title, a player line and a points line. FantasyTab passes only fixed strings,
 * so the tab reads no state and does not change on input. FantasyCard puts the title on top, then
 * a row with the player text at the left and the points text at the right.
 */
package com.pelnenix.app.ui.matches.tabs

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.pelnenix.app.ui.matches.CrexColors

@Composable
fun FantasyTab(modifier: Modifier = Modifier) {
    // Padding comes after background, so the 16dp inset is painted in the background color and the
    // cards sit inside it; spacedBy adds 16dp between cards but none before the first or after the
    // last.
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .background(CrexColors.background)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // Items have no keys, so Compose tells them apart by position only.
        item {
            FantasyCard(
                title = "Points Multiplier",
                player = "No player",
                points = "1.0x"
            )
        }
        item {
            FantasyCard(
                title = "Super Over",
                player = "Super Over Teams",
                points = "No selection"
            )
        }
        item {
            FantasyCard(
                title = "Impact Substitute",
                player = "Select Player",
                points = "-"
            )
        }
    }
}

/**
 * Takes plain strings and does no formatting, so callers pass text exactly as it should appear,
 * for example "1.0x".
 */
@Composable
fun FantasyCard(title: String, player: String, points: String) {
    // fillMaxWidth makes every card span the list width minus its 16dp padding.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(
            containerColor = CrexColors.surface
        )
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(
                text = title,
                color = CrexColors.textSecondary,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.height(12.dp))
            // SpaceBetween pins the player text to the left edge and the points text to the right
            // edge.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text(
                    text = player,
                    color = CrexColors.textPrimary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium
                )
                // Accent yellow and extra-bold weight set the points apart from the player text.
                Text(
                    text = points,
                    color = CrexColors.accentYellow,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.ExtraBold
                )
            }
        }
    }
}
