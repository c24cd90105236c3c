/*
 * Holds a fixed light palette of Compose colours in a singleton, where the ball-outcome and
 * live-pulse colours are defined by reference to the base entries.
 */
package com.pelnenix.app.ui.matches

import androidx.compose.ui.graphics.Color

object CrexColors {
    val background = Color(0xFFF4F7FB)
    val surface = Color(0xFFFFFFFF)
    val surfaceElevated = Color(0xFFFFFFFF)
    val border = Color(0xFFE2E8F0)
    val accentGreen = Color(0xFF2563EB)
    val accentYellow = Color(0xFFF59E0B)
    val accentRed = Color(0xFFEF4444)
    val accentBlue = Color(0xFF2563EB)
    val textPrimary = Color(0xFF0F172A)
    val textSecondary = Color(0xFF475569)
    val textMuted = Color(0xFF94A3B8)
    /**
     * These aliases follow their source entries, so changing an accent or the border also
     * recolours them.
     */
    val livePulse = accentRed
    val sixBall = accentYellow
    val fourBall = accentGreen
    val wicketBall = accentRed
    val dotBall = border
    val normalBall = Color(0xFFCBD5E1)
}
