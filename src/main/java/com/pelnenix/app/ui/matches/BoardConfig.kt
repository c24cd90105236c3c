package com.pelnenix.app.ui.matches

/** Board setup of a match scored by points, sets or periods; [sport] picks its screen. */
data class BoardConfig(val sport: String, val bestOf: Int = 1)

/**
 * The board as (home, away) pairs: points of the current game (running totals where there are no
 * games), games won (tennis: games of the current set), sets won (tennis), the finished games (tennis:
 * sets), and the winning side once the match is decided.
 */
data class BoardScore(
    val points: Pair<Int, Int> = 0 to 0,
    val games: Pair<Int, Int> = 0 to 0,
    val sets: Pair<Int, Int> = 0 to 0,
    val history: List<Pair<Int, Int>> = emptyList(),
    val winner: String? = null,
)
