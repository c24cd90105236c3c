package com.pelnenix.app.data

/**
 * Defaults let a plain message be built from id, body, mine and sentAt alone.
 */
data class ChatMessage(
    val id: Long,
    val body: String,
    val mine: Boolean,
    val sentAt: String?,
    val unsent: Boolean = false,
    val reactions: List<MessageReaction> = emptyList(),
    val forwarded: Boolean = false,
    val replyTo: QuotedMessage? = null,
    val senderName: String? = null,
    val senderAvatar: String? = null,
    /** Delivery state of one's own message: "sent", "delivered" or "read". */
    val status: String = "sent",
)
