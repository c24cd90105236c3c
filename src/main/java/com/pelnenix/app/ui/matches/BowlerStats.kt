package com.pelnenix.app.ui.matches

/** Bowler analysis: wickets, runs conceded and legal balls bowled. */
data class BowlerStats(val wickets: Int, val runs: Int, val balls: Int) {
    /**
     * Cricket overs notation, not a decimal: 14 balls gives "2.2", never "2.33".
     */
    val overs: String get() = "${balls / 6}.${balls % 6}"
}
