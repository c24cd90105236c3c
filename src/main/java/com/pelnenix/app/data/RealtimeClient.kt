/*
 * Keeps one background connection to the server's event stream and routes each event's topic:
 * match topics to MatchRealtimeBus without their prefix, home-screen domains to domains, and any
 * other non-empty topic to ChatRealtimeBus. The first subscribe starts the listener thread, which
 * loops, reconnecting a second after each stream ends or throws; a data line that fails to parse
 * ends that connection.
 */
package com.pelnenix.app.data

import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import org.json.JSONObject

object RealtimeClient {
    private val homeDomains = setOf("home", "venues", "live", "matches")
    /**
     * tryEmit never suspends; with 32 slots full, further topics are dropped rather than blocking
     * the listener thread.
     */
    private val _domains = MutableSharedFlow<String>(extraBufferCapacity = 32)

    val domains: SharedFlow<String> = _domains
    private var stream: Thread? = null

    @Synchronized
    fun subscribe(topic: String) {
        if (stream == null) stream = thread(isDaemon = true, name = "realtime") { listen() }
    }

    fun unsubscribe(topic: String) = Unit

    private fun listen() {
        while (true) {
            runCatching {
                val connection = URL(ApiConfig.BASE_URL + "/api/realtime/stream").openConnection() as HttpURLConnection
                connection.setRequestProperty("Accept", "text/event-stream")
                connection.inputStream.bufferedReader().useLines { lines ->
                    lines.filter { it.startsWith("data:") }
                        .forEach { route(JSONObject(it.removePrefix("data:")).optString("topic")) }
                }
            }
            Thread.sleep(1_000)
        }
    }

    private fun route(topic: String) {
        when {
            topic.startsWith("match.") -> MatchRealtimeBus.emit(topic.removePrefix("match."))
            topic in homeDomains -> _domains.tryEmit(topic)
            topic.isNotEmpty() -> ChatRealtimeBus.emit(topic)
        }
    }
}
