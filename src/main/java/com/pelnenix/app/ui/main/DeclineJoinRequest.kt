package com.pelnenix.app.ui.main

import android.content.Context

import androidx.compose.runtime.MutableState

import com.pelnenix.app.data.IncomingJoinRequest
import com.pelnenix.app.data.MatchRepository
import com.pelnenix.app.data.TokenStore

/** Declines one join request (when signed in), then bumps the join reload counter. */
internal suspend fun declineJoinRequest(
    context: Context,
    matchRepository: MatchRepository,
    request: IncomingJoinRequest,
    joinReload: MutableState<Int>,
) {
    TokenStore.getSignedInToken(context)?.let {
        matchRepository.respondToJoinRequest(it, request.id, false)
    }
    joinReload.value += 1
}
