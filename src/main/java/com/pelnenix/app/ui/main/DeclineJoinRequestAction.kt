/*
 * Wraps declineJoinRequest as a () -> Unit so it can be passed straight to a button's onClick.
 * Each invoke launches a separate coroutine in the given scope, so repeated taps run the decline
 * again.
 */
package com.pelnenix.app.ui.main

import android.content.Context

import androidx.compose.runtime.MutableState

import com.pelnenix.app.data.IncomingJoinRequest
import com.pelnenix.app.data.MatchRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DeclineJoinRequestAction(
    private val scope: CoroutineScope,
    private val context: Context,
    private val matchRepository: MatchRepository,
    private val request: IncomingJoinRequest,
    private val joinReload: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        scope.launch { declineJoinRequest(context, matchRepository, request, joinReload) }
    }
}
