package com.pelnenix.app.ui.matches

/**
 * The cricket scorer's local state after an event: who bats and who bowls, and the legal balls
 * bowled in the innings.
 */
internal data class ScorerState(
    val striker: ScorerPlayer,
    val nonStriker: ScorerPlayer,
    val bowler: ScorerPlayer,
    val balls: Int = 0,
) {
    /**
     * The state after the keypad [event] ("0".."6", "•", "wd", "nb", "W"): odd runs cross the
     * batters; a legal ball that ends the over crosses them again and leaves the next bowler to be
     * chosen. A wicket's new batter is put in by the caller.
     */
    fun next(event: String): ScorerState {
        val runs = event.filter { it.isDigit() }.toIntOrNull() ?: 0
        val crossed = if (runs % 2 == 1) copy(striker = nonStriker, nonStriker = striker) else this
        if (event.startsWith("wd") || event.startsWith("nb")) return crossed
        val s = crossed.copy(balls = balls + 1)
        return if (s.balls % 6 == 0) s.copy(striker = s.nonStriker, nonStriker = s.striker, bowler = ScorerPlayer("")) else s
    }
}

/** A player as the scorer knows them; the name may be typed in and blank. */
internal data class ScorerPlayer(val name: String)
