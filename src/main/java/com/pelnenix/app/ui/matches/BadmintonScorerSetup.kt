/*
 * Carries a badminton scorer's match id, teams, best-of count, privacy and join code.
 */
package com.pelnenix.app.ui.matches

data class BadmintonScorerSetup(
    val matchId: String,
    val teamA: String,
    val teamB: String,
    val bestOf: Int,
    val statusLabel: String,
    val isPrivate: Boolean,
    val joinCode: String,
)
