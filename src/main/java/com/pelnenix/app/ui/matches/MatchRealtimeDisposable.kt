/*
 * Ends a match's realtime subscription when its Compose effect is disposed, unsubscribing from the
 * "match.<id>" channel.
 */
package com.pelnenix.app.ui.matches

import androidx.compose.runtime.DisposableEffectResult

import com.pelnenix.app.data.RealtimeClient

private class MatchRealtimeDisposable(private val matchId: String) : DisposableEffectResult {
    override fun dispose() {
        RealtimeClient.unsubscribe("match.$matchId")
    }
}
