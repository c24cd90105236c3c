package com.pelnenix.app.data

/** One emoji on a chat message: how many reacted with it and whether the viewer did. */
data class MessageReaction(
    val emoji: String,
    val count: Int,
    val mine: Boolean,
)
