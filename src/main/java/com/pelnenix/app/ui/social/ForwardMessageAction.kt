package com.pelnenix.app.ui.social

import androidx.compose.runtime.MutableState
import com.pelnenix.app.data.ChatMessage
import com.pelnenix.app.data.ChatThread

/** Forward a message into another thread, then clear the forwarding state and
 *  note a failure. */
suspend fun forwardMessageAction(
    onForward: (suspend (Long, Long) -> Boolean)?,
    target: ChatMessage,
    thread: ChatThread,
    forwarding: MutableState<ChatMessage?>,
    actionNote: MutableState<String>,
) {
    val ok = onForward?.invoke(target.id, thread.id) ?: false
    // Cleared on success and failure alike; a missing handler counts as failure and shows the
    // note.
    forwarding.value = null
    actionNote.value = if (ok) "" else "Couldn't forward that message."
}
