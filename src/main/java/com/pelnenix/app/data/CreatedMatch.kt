package com.pelnenix.app.data

/** A match the server has just created; [joinCode] is blank for a public match. */
data class CreatedMatch(
    val matchId: Long,
    val isPrivate: Boolean,
    val joinCode: String,
)
