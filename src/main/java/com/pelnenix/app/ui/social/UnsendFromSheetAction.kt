package com.pelnenix.app.ui.social

import androidx.compose.runtime.MutableState
import com.pelnenix.app.data.ChatMessage

/** Unsend a message from the action sheet: once the server confirmed it, blank
 *  it locally and close the sheet. */
suspend fun unsendFromSheetAction(
    onUnsend: (suspend (Long) -> Boolean)?,
    target: ChatMessage,
    messages: MutableState<List<ChatMessage>?>,
    sheetFor: MutableState<ChatMessage?>,
    actionNote: MutableState<String>,
) {
    // No handler counts as failure; the message stays and the sheet stays open.
    val ok = onUnsend?.invoke(target.id) ?: false
    if (ok) {
        messages.value = messages.value?.map {
            if (it.id == target.id) {
                // Blanked and flagged in place, not removed; a null list stays null.
                it.copy(body = "", unsent = true)
            } else {
                it
            }
        }
        sheetFor.value = null
    } else {
        actionNote.value = "Couldn't unsend that message."
    }
}
