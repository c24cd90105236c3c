package com.pelnenix.app.ui.main

import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.pelnenix.app.data.DirectMessageRepository
import com.pelnenix.app.data.TokenStore

/**
 * Opens the one-to-one chat with [playerId]. Toasts when it isn't allowed or
 * couldn't be opened.
 */
internal suspend fun openDirectChat(
    context: android.content.Context,
    dmRepository: DirectMessageRepository,
    playerId: String,
    name: String,
    openThread: MutableState<com.pelnenix.app.data.ChatThread?>,
) {
    val token = TokenStore.getSignedInToken(context)
    // A null token makes result null, so signed-out players fall into the else branch and see the
    // generic failure toast.
    when (val result = token?.let { dmRepository.openWith(it, playerId) }) {
        is DirectMessageRepository.OpenChatResult.Ready -> openThread.value = com.pelnenix.app.data.ChatThread(
            conversationId = result.conversationId,
            peerProfileId = playerId,
            peerName = name,
            peerImageUrl = null,
            null,
            null,
            null,
            0,
        )
        is DirectMessageRepository.OpenChatResult.NotAllowed -> Toast.makeText(
            context,
            "You can message players who follow you back.",
            Toast.LENGTH_LONG,
        ).show()
        else -> Toast.makeText(context, "Couldn't open the chat. Try again.", Toast.LENGTH_SHORT).show()
    }
}
