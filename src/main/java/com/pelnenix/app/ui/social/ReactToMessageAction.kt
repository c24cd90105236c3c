package com.pelnenix.app.ui.social

import androidx.compose.runtime.MutableState
import com.pelnenix.app.data.ChatMessage

/** React to a message: call the API, then re-fetch the thread and close the
 *  sheet. */
suspend fun reactToMessageAction(
    onReact: (suspend (Long, String) -> Boolean)?,
    target: ChatMessage,
    emoji: String,
    load: suspend (Long?) -> List<ChatMessage>,
    messages: MutableState<List<ChatMessage>?>,
    sheetFor: MutableState<ChatMessage?>,
) {
    // Result ignored: reload and close run even on failure.
    onReact?.invoke(target.id, emoji)
    val fresh = load(null)
    // An empty reload keeps the shown thread.
    if (fresh.isNotEmpty()) messages.value = fresh
    sheetFor.value = null
}
