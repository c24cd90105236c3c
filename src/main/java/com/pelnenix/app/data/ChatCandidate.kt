package com.pelnenix.app.data

/**
 * A candidate to chat with.
 */
data class ChatCandidate(
    val playerId: String,
    val name: String,
    val username: String?,
    val avatar: String?,
)
