package com.pelnenix.app.ui.matches

import com.pelnenix.app.data.SquadMember

/**
 * Everything the match screens show for one match. Every field has a default, so a state can be
 * built from whatever the server sent. Cricket fields are strings as the server formats them
 * ("120/3", "19.2").
 */
data class MatchUiState(
    val sport: String = "cricket",
    val isLive: Boolean = false,
    val status: String = "",
    val competition: String = "",
    val team1: String = "",
    val team2: String = "",
    val team1FullName: String? = null,
    val team2FullName: String? = null,
    val homeSquad: List<SquadMember> = emptyList(),
    val awaySquad: List<SquadMember> = emptyList(),
    /** 1 when team1 bats, 2 when team2 bats. */
    val battingTeam: Int = 1,
    val score: String = "",
    val overs: String = "",
    val striker: String = "",
    val nonStriker: String = "",
    val strikerStats: BatterStats? = null,
    val nonStrikerStats: BatterStats? = null,
    val bowler: String = "",
    val bowlerStats: BowlerStats? = null,
    val partnership: Partnership? = null,
    val lastWicket: LastWicket? = null,
    /** Ball tokens of the current over, e.g. "4", "W", "wd1". */
    val thisOver: List<String> = emptyList(),
    val recentOvers: List<RecentOver> = emptyList(),
    /** Chase figures; null when there is no chase. */
    val ballsLeft: Int? = null,
    val runsNeeded: Int? = null,
    /** The server's win % for team 1, when it sends one. */
    val winProbability: Int? = null,
    /** Player of the match; empty until one is named. */
    val mvp: String = "",
    /** Set for sports scored on a board (badminton, tennis, ...). */
    val board: BoardConfig? = null,
    val boardScore: BoardScore? = null,
    val football: FootballState? = null,
    /** Whether the signed-in player may score this match. */
    val canScore: Boolean = false,
    val venue: String = "",
    val scheduledAt: String = "",
    /** Every innings so far, for the scorecard; commentary newest first. */
    val innings: List<InningsCard> = emptyList(),
    val commentary: List<CommentaryLine> = emptyList(),
)
