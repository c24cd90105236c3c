package com.pelnenix.app.ui.matches

/** A plain-text commentary line. */
data class CommentaryLine(
    val innings: Int,
    val over: String,
    val kind: String,
    val text: String,
    val label: String,
    val runs: Int,
    val wicket: Boolean,
    val boundary: Boolean,
    val battingName: String,
    val playerId: String = "",
    val photoUrl: String = "",
    // Empty when not a milestone ball.
    val milestoneKind: String = "",
    val detail: String = "",
    val career: CareerBatting? = null,
)
