package com.pelnenix.app.data

/** A player's request to join one of the viewer's matches. */
data class IncomingJoinRequest(
    val id: Long,
    val playerName: String,
    val matchTitle: String = "",
)
