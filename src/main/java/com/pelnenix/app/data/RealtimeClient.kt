package com.pelnenix.app.data

// Temporary body: filled by the issue "The home feed works end to end".
/**
 * The live connection to the backend: screens subscribe to topics such as `match.<id>`, and
 * events on them go to [MatchRealtimeBus] and [ChatRealtimeBus].
 */
object RealtimeClient {
    private val topics = mutableSetOf<String>()

    fun subscribe(topic: String) {
        synchronized(topics) { topics += topic }
    }

    fun unsubscribe(topic: String) {
        synchronized(topics) { topics -= topic }
    }
}
