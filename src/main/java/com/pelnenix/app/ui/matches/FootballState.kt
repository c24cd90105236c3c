/*
 * Holds parsed football detail: a timeline of goals and cards, where each entry carries the
 * running score, plus the match stats.
 */
package com.pelnenix.app.ui.matches

data class FootballState(
    val timeline: List<FootballTimelineEntry> = emptyList(),
    val stats: MatchStats = MatchStats(false, emptyList()),
)

data class FootballTimelineEntry(
    val homeScore: Int = 0,
    val awayScore: Int = 0,
    val minute: Int = 0,
    val kind: String = "goal",
    val side: String = "home",
    val player: String = "",
)
