package com.pelnenix.app.ui.social

// -- Messages -----------------------------------------------------------

// An outgoing message that is on screen before the server has acknowledged it:
// typed, optionally what you are replying to, not yet acknowledged, or bounced.
data class PendingMessage(
    val tempId: Long, val body: String, val failed: Boolean = false,
    val replyToId: Long? = null,
)
