package com.pelnenix.app.ui.main

import android.content.Context

import com.pelnenix.app.data.DirectMessageRepository
import com.pelnenix.app.data.TokenStore

/** Fetches threads with the signed-in player's token; fails when nobody is signed in. */
internal suspend fun loadDirectThreads(
    context: Context,
    dmRepository: DirectMessageRepository,
): DirectMessageRepository.ThreadsResult {
    val token = TokenStore.getSignedInToken(context)
        ?: return DirectMessageRepository.ThreadsResult.Failed
    return dmRepository.threads(token)
}
