/*
 * Broadcasts match ids across the app on a hot shared flow without replay.
 */
package com.pelnenix.app.data

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

object MatchRealtimeBus {
    private val _updates = MutableSharedFlow<String>(extraBufferCapacity = 32)
    val updates: SharedFlow<String> = _updates

    fun emit(matchId: String) {
        // tryEmit doesn't suspend. With no collectors the id is lost, and it is dropped when the
        // buffer of 32 is full.
        _updates.tryEmit(matchId)
    }
}
