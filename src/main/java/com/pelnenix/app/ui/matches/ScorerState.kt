package com.pelnenix.app.ui.matches

/** The cricket scorer's local state after an event: who bats and who bowls. */
internal data class ScorerState(
    val striker: ScorerPlayer,
    val nonStriker: ScorerPlayer,
    val bowler: ScorerPlayer,
)

/** A player as the scorer knows them; the name may be typed in and blank. */
internal data class ScorerPlayer(val name: String)
