package com.pelnenix.app.data

/** A match that is open for players to ask to join. */
data class OpenMatch(
    val id: String,
)
