package com.pelnenix.app.ui.matches

/** Football part of a match: the goals and cards timeline, oldest first, and the match stats. */
data class FootballState(
    val timeline: List<FootballTimelineEntry> = emptyList(),
    val stats: MatchStats = MatchStats(false, emptyList()),
)

/** One timeline entry (a goal or a card) with the score after it. */
data class FootballTimelineEntry(
    val homeScore: Int = 0,
    val awayScore: Int = 0,
    val minute: Int = 0,
    val kind: String = "goal",
    val side: String = "home",
    val player: String = "",
)
