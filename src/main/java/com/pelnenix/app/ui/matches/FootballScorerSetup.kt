package com.pelnenix.app.ui.matches

import com.pelnenix.app.data.SquadMember

/**
 * What the football scorer opens with. The create flow fills the emblems, status, privacy and
 * half length; the match screen fills the competition and the current score.
 */
data class FootballScorerSetup(
    val matchId: String,
    val teamA: String,
    val teamB: String,
    val squadA: List<SquadMember>,
    val squadB: List<SquadMember>,
    val joinCode: String,
    val teamAEmblemKey: String = "",
    val teamBEmblemKey: String = "",
    val statusLabel: String = "",
    val isPrivate: Boolean = false,
    val halfLengthMin: Int = 45,
    val competition: String = "",
    val initialHome: Int = 0,
    val initialAway: Int = 0,
)
