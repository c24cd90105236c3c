/*
 * Bundles what the football scorer screen starts from: teams, squads, join code and display
 * options. The starting home and away score seeds its local score state.
 */
package com.pelnenix.app.ui.matches

import com.pelnenix.app.data.SquadMember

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
