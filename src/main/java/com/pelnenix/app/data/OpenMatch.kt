package com.pelnenix.app.data

/** A match that is open for players to ask to join; [title] names its teams. */
data class OpenMatch(
    val id: String,
    val title: String = "",
    val status: String = "",
)
