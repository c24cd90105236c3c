/*
 * Downloads the login poster list as a JSON array over a blocking HTTP call and keeps each entry's
 * non-blank image field in order.
 */
package com.pelnenix.app.ui

import androidx.compose.runtime.MutableState
import com.pelnenix.app.data.ApiConfig
import org.json.JSONArray
import java.net.HttpURLConnection
import java.net.URL

internal fun loadRemotePostersAction(remotePosters: MutableState<List<String>>) {
    // Any network or JSON error fails the result and leaves the current posters unchanged.
    val result = runCatching {
        // The current-time query value makes each URL differ, alongside the no-cache header.
        val url = URL("${ApiConfig.BASE_URL}/api/login-posters?t=${System.currentTimeMillis()}")
        val connection = (url.openConnection() as HttpURLConnection).apply {
            connectTimeout = 8000
            readTimeout = 8000
            setRequestProperty("Cache-Control", "no-cache")
        }
        val raw = connection.inputStream.bufferedReader().use { it.readText() }
        val json = JSONArray(raw)
        buildList {
            for (index in 0 until json.length()) {
                val image = json.getJSONObject(index).optString("image")
                if (image.isNotBlank()) add(image)
            }
        }
    }
    if (result.isSuccess) {
        val posters = result.getOrThrow()
        if (posters != remotePosters.value) {
            remotePosters.value = posters
        }
    }
}
