package com.pelnenix.app.ui.social

import androidx.compose.runtime.MutableState
import com.pelnenix.app.data.ChatMessage

/** Unsend a message: once the server confirmed it, blank it locally and close
 *  the sheet and the info card. */
suspend fun unsendMessageAction(
    onUnsend: (suspend (Long) -> Boolean)?,
    target: ChatMessage,
    messages: MutableState<List<ChatMessage>?>,
    sheetFor: MutableState<ChatMessage?>,
    showInfoFor: MutableState<ChatMessage?>,
    actionNote: MutableState<String>,
) {
    // No handler counts as failure: nothing is blanked and the error note shows.
    val ok = onUnsend?.invoke(target.id) ?: false
    if (ok) {
        messages.value = messages.value?.map {
            if (it.id == target.id) {
                // Kept in place, blanked and flagged, not removed; a null list stays null.
                it.copy(body = "", unsent = true)
            } else {
                it
            }
        }
        sheetFor.value = null
        showInfoFor.value = null
        actionNote.value = ""
    } else {
        actionNote.value = "Couldn't unsend that message."
    }
}
