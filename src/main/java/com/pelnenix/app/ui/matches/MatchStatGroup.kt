package com.pelnenix.app.ui.matches

/**
 * Stat table grouping: a header title and its [MatchStatRow] rows.
 */
data class MatchStatGroup(
    val title: String,
    val rows: List<MatchStatRow>,
)
