package com.pelnenix.app.data

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * In-process broadcast of match ids whose state changed.
 */
object MatchRealtimeBus {
    private val _updates = MutableSharedFlow<String>(extraBufferCapacity = 32)
    val updates: SharedFlow<String> = _updates

    fun emit(matchId: String) {
        // Never suspends: the id is dropped once 32 await a slow collector, and nothing is
        // replayed.
        _updates.tryEmit(matchId)
    }
}
