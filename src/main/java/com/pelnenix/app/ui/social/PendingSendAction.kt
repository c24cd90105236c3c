package com.pelnenix.app.ui.social

import androidx.compose.runtime.MutableState
import com.pelnenix.app.data.ChatMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Retry an unsent message: drop it from the outbox and send it again. */
fun pendingSendAction(
    scope: CoroutineScope,
    outbox: MutableState<List<PendingMessage>>,
    pending: PendingMessage,
    send: suspend (String, Long?) -> ChatMessage,
    messages: MutableState<List<ChatMessage>?>,
): () -> Unit = {
    outbox.value = outbox.value.filterNot { it.tempId == pending.tempId }
    scope.launch {
        // The stale entry was filtered out by tempId just before this launch, so the send starts
        // without the old copy in the outbox.
        sendPendingMessage(pending, send, outbox, messages)
    }
}
