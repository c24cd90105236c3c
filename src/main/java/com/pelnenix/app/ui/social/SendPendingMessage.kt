package com.pelnenix.app.ui.social

import androidx.compose.runtime.MutableState
import com.pelnenix.app.data.ChatMessage

/** Deliver a pending message through the outbox, reading and updating the
 *  outbox and thread state as the send progresses. */
suspend fun sendPendingMessage(
    pending: PendingMessage,
    send: suspend (String, Long?) -> ChatMessage,
    outbox: MutableState<List<PendingMessage>>,
    messages: MutableState<List<ChatMessage>?>,
) {
    // Outbox goes in as getter and setter lambdas so each read sees the latest value; delivered
    // messages append, a null thread counting as empty.
    sendWithOutbox(
        pending.body,
        pending.replyToId,
        { outbox.value },
        { outbox.value = it },
        send,
        { messages.value = messages.value.orEmpty() + it },
    )
}
