/*
 * Lists the tiers a match can be created under, each pairing display text and an icon with its
 * base XP and the lowercase string sent to the server.
 */
package com.pelnenix.app.ui.matches.create

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.SportsCricket
import androidx.compose.ui.graphics.vector.ImageVector

enum class MatchType(
    val label: String,
    val tagline: String,
    val baseXp: Int,
    val serverValue: String,
    val icon: ImageVector
) {
    /**
     * Base XP rises with the tier: 25, then 60, then 100.
     */
    CASUAL("Casual / Gully", "Friendly, self-scored", 25, "casual", Icons.Filled.SportsCricket),
    LEAGUE("Local League", "Recurring club games", 60, "league", Icons.Filled.Groups),
    TOURNAMENT("Tournament", "Organised, bracketed", 100, "tournament", Icons.Filled.EmojiEvents)
}
