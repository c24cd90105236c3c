package com.pelnenix.app.ui.matches

/** One innings of the scorecard: its batters and bowlers by name, and its fall of wickets. */
data class InningsCard(
    val team: String,
    val score: String,
    val overs: String,
    val batters: List<Pair<String, BatterStats>>,
    val bowlers: List<Pair<String, BowlerStats>>,
    val fallOfWickets: List<FallOfWicket>,
)
