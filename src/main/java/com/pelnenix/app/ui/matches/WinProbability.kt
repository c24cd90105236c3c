package com.pelnenix.app.ui.matches

import kotlin.math.exp

/**
 * Win-probability estimate for team 1.
 *
 * The state's own `winProbability` is used as-is when it lies in 0..100.
 * Otherwise, when runs needed and balls left are known, a chase heuristic
 * gives the batting side's chance, which is converted to team 1 via
 * `battingTeam` and clamped to 1..99. With neither available, there is
 * no estimate.
 */
object WinProbability {
    /** Win % for team 1, or null when it can't be estimated. */
    fun estimate(state: MatchUiState): Int? {
        val prob = state.winProbability
        if (prob in 0..100) return prob
        val need = state.runsNeeded
        val left = state.ballsLeft
        if (need == null || left == null) return null
        // "120/3" gives 3 wickets; a score with no slash or digits counts as 0.
        val wickets = state.score.substringAfter('/', "").toIntOrNull() ?: 0
        val wicketsInHand = (10 - wickets).coerceIn(0, 10)
        val chasing = chaseWinPct(need, left, wicketsInHand)
        val forTeam1 = if (state.battingTeam == 1) chasing else 100 - chasing
        return forTeam1.coerceIn(1, 99)
    }

    /** Heuristic win % for the chasing side: a logistic curve on the gap
     * between a sustainable run rate (based on wickets in hand) and the
     * required run rate. */
    private fun chaseWinPct(runsNeeded: Int, ballsLeft: Int, wicketsInHand: Int): Int {
        // Checked before the division below, so zero balls never divides by zero.
        if (ballsLeft <= 0) return if (runsNeeded <= 0) 100 else 0
        if (runsNeeded <= 0) return 100
        if (wicketsInHand <= 0) return 0
        val required = runsNeeded * 6f / ballsLeft
        val sustainable = 6.5f + (wicketsInHand - 5) * 0.7f
        // Example: 60 needed off 36 balls means 10 required; 5 wickets gives 6.5, so z ≈ -1.58 and
        // the result is 17%.
        val z = (sustainable - required) * 0.45f
        val p = 1f / (1f + exp(-z))
        return (p * 100f).toInt().coerceIn(1, 99)
    }
}
