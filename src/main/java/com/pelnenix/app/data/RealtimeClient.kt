package com.pelnenix.app.data

import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import org.json.JSONObject

/**
 * The live connection to the backend: one server-sent-events stream (GET /api/realtime/stream),
 * opened by the first [subscribe] and kept open (reopened after a drop). Screens subscribe to
 * topics such as `match.<id>`; each event names its topic and goes on by it: `match.<id>` to
 * [MatchRealtimeBus], a home domain (`home`, `venues`, `live`, `matches`) to [domains], any other
 * topic (a conversation id) to [ChatRealtimeBus]. The buses' collectors pick their own ids.
 */
object RealtimeClient {
    private val homeDomains = setOf("home", "venues", "live", "matches")
    private val _domains = MutableSharedFlow<String>(extraBufferCapacity = 32)

    /** The home domains the backend announced a change of; `GameHubTabFlowCollector` collects it. */
    val domains: SharedFlow<String> = _domains
    private var stream: Thread? = null

    /** Makes sure the stream runs; it carries every topic. */
    @Synchronized
    fun subscribe(topic: String) {
        if (stream == null) stream = thread(isDaemon = true, name = "realtime") { listen() }
    }

    /** Nothing to close: the one stream stays open for the other screens' topics. */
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
