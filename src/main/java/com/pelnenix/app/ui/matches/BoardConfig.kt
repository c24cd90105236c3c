package com.pelnenix.app.ui.matches

data class BoardConfig(val sport: String, val bestOf: Int = 1)

/** (home, away) pairs; in tennis [games] are of the current set and [history] holds the sets. */
data class BoardScore(
    val points: Pair<Int, Int> = 0 to 0,
    val games: Pair<Int, Int> = 0 to 0,
    val sets: Pair<Int, Int> = 0 to 0,
    val history: List<Pair<Int, Int>> = emptyList(),
    val winner: String? = null,
)
