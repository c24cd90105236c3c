package com.pelnenix.app.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Corner radius scale for UI components. */
object PelnenixRadius {
    val small: Dp = 12.dp
    val medium: Dp = 16.dp
    /**
     * Matches the 24.dp default corner radius of premiumGlassBackground.
     */
    val large: Dp = 24.dp
    val hero: Dp = 32.dp
    val searchBar: Dp = 20.dp
}
