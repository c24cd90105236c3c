/*
 * Holds one innings' team, score and overs, plus its batter, bowler and fall-of-wicket lists.
 */
package com.pelnenix.app.ui.matches

data class InningsCard(
    val team: String,
    val score: String,
    val overs: String,
    val batters: List<Pair<String, BatterStats>>,
    val bowlers: List<Pair<String, BowlerStats>>,
    val fallOfWickets: List<FallOfWicket>,
)
