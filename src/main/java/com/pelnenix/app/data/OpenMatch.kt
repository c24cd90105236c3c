package com.pelnenix.app.data

/** [joinCode] is set only where the viewer may open a private match. */
data class OpenMatch(
    val id: String,
    val title: String = "",
    val status: String = "",
    val sport: String = "",
    val venue: String = "",
    val slotsLeft: Int = 0,
    val requested: Boolean = false,
    val isOwner: Boolean = false,
    val joinCode: String = "",
)
