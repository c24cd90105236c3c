package com.pelnenix.app.ui.matches

/** Batting career totals. */
data class CareerBatting(
    val innings: Int, val runs: Int, val balls: Int, val highScore: Int,
    val avg: Double?, val sr: Double?,
)
