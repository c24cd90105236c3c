package com.pelnenix.app.ui.matches

internal data class ScorerState(
    val striker: ScorerPlayer,
    val nonStriker: ScorerPlayer,
    val bowler: ScorerPlayer,
    val balls: Int = 0,
) {
    fun next(event: String): ScorerState {
        val runs = event.filter { it.isDigit() }.toIntOrNull() ?: 0
        val crossed = if (runs % 2 == 1) copy(striker = nonStriker, nonStriker = striker) else this
        if (event.startsWith("wd") || event.startsWith("nb")) return crossed
        val s = crossed.copy(balls = balls + 1)
        return if (s.balls % 6 == 0) s.copy(striker = s.nonStriker, nonStriker = s.striker, bowler = ScorerPlayer("")) else s
    }
}

internal data class ScorerPlayer(val name: String)
