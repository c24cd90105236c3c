/*
 * Holds one labelled statistic as paired home and away integer values.
 */
package com.pelnenix.app.ui.matches

data class MatchStatRow(
    val label: String,
    val home: Int,
    val away: Int
)
