/*
 * Holds one batter's runs, balls faced, fours and sixes.
 */
package com.pelnenix.app.ui.matches

data class BatterStats(val runs: Int, val balls: Int, val fours: Int, val sixes: Int)
