package com.pelnenix.app.ui.matches

/** Football part of a match: the scoring timeline, oldest first. */
data class FootballState(val timeline: List<FootballTimelineEntry> = emptyList())

/** One timeline entry with the score after it. */
data class FootballTimelineEntry(val homeScore: Int = 0, val awayScore: Int = 0)
