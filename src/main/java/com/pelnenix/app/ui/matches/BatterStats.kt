package com.pelnenix.app.ui.matches

/** A batter's innings so far. */
data class BatterStats(val runs: Int, val balls: Int, val fours: Int, val sixes: Int)
