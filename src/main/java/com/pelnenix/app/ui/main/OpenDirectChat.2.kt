package com.pelnenix.app.ui.main

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.pelnenix.app.data.ChatThread
import com.pelnenix.app.data.DirectMessageRepository
import com.pelnenix.app.data.TokenStore

/**
 * Opens a 1:1 DM with [pid] as the signed-in account and shows its chat thread. When the
 * other player doesn't allow it, or the chat can't be opened (including when nobody is
 * signed in), a toast explains why.
 */
suspend fun openDirectChat(
    context: Context,
    dmRepository: DirectMessageRepository,
    pid: String,
    name: String,
    openThreadState: MutableState<ChatThread?>,
) {
    // With no signed-in token no request is made. The result is then null and falls to the else
    // toast, like any other failure.
    val token = TokenStore.getSignedInToken(context)
    when (val r = token?.let { dmRepository.openWith(it, pid) }) {
        is DirectMessageRepository.OpenChatResult.Ready ->
            openThreadState.value = ChatThread(
                r.conversationId,
                pid,
                name,
                null,
                null,
                null,
                null,
                0,
            )
        is DirectMessageRepository.OpenChatResult.NotAllowed ->
            Toast.makeText(context, "You can message players who follow you back.", Toast.LENGTH_LONG).show()
        else ->
            Toast.makeText(context, "Couldn't open the chat. Try again.", Toast.LENGTH_SHORT).show()
    }
}
