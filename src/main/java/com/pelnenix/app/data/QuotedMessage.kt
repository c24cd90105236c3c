package com.pelnenix.app.data

/** The message a chat message replies to. */
data class QuotedMessage(
    val id: Long,
    val body: String,
    val senderName: String?,
)
