package com.pelnenix.app.data

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * The one place the repositories talk to the backend at [ApiConfig.BASE_URL]: JSON bodies with
 * snake_case keys, the session token as `Authorization: Bearer`. A refused request answers a
 * non-2xx status with `{"error": "<text for the user>"}`. Network failures throw.
 */
internal object Http {

    class Reply(val code: Int, val body: String) {
        val ok: Boolean get() = code in 200..299

        fun json(): JSONObject = if (body.isBlank()) JSONObject() else JSONObject(body)

        /** The server's `error` text, or [fallback] when it gave none. */
        fun error(fallback: String): String =
            orNull { json().stringOrNull("error") }?.takeIf { it.isNotBlank() } ?: fallback

        /** This reply when it is 2xx; otherwise throws with the server's text. */
        fun orThrow(): Reply = if (ok) this else throw IllegalStateException(error("Request failed ($code)."))
    }

    suspend fun request(method: String, path: String, token: String? = null, body: JSONObject? = null): Reply =
        send(method, path, token, body?.toString()?.toByteArray(), "application/json; charset=utf-8")

    suspend fun send(method: String, path: String, token: String?, body: ByteArray?, contentType: String): Reply =
        withContext(Dispatchers.IO) {
            val connection = URL(ApiConfig.BASE_URL + path).openConnection() as HttpURLConnection
            try {
                connection.requestMethod = method
                connection.connectTimeout = 10_000
                connection.readTimeout = 15_000
                connection.setRequestProperty("Accept", "application/json")
                if (!token.isNullOrBlank()) connection.setRequestProperty("Authorization", "Bearer $token")
                if (body != null) {
                    connection.doOutput = true
                    connection.setRequestProperty("Content-Type", contentType)
                    connection.outputStream.use { it.write(body) }
                }
                val code = connection.responseCode
                val stream = if (code >= 400) connection.errorStream else connection.inputStream
                Reply(code, stream?.bufferedReader()?.use { it.readText() }.orEmpty())
            } finally {
                connection.disconnect()
            }
        }

    /** [value] encoded for a query parameter or a path segment. */
    fun encode(value: String): String = URLEncoder.encode(value, "UTF-8").replace("+", "%20")
}

/** Runs [block]; any failure except cancellation gives null. */
internal inline fun <T> orNull(block: () -> T): T? =
    try {
        block()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        null
    }

/** The string at [key], or null when it is missing or JSON null. */
internal fun JSONObject.stringOrNull(key: String): String? = if (isNull(key)) null else optString(key)

/** The number at [key], or null when it is missing or JSON null. */
internal fun JSONObject.doubleOrNull(key: String): Double? = if (isNull(key)) null else optDouble(key).takeUnless { it.isNaN() }

/** The objects of the array at [key]; empty when there is none. */
internal fun JSONObject.objects(key: String): List<JSONObject> {
    val array = optJSONArray(key) ?: return emptyList()
    return List(array.length()) { array.getJSONObject(it) }
}

/** The strings of the array at [key]; empty when there is none. */
internal fun JSONObject.strings(key: String): List<String> {
    val array: JSONArray = optJSONArray(key) ?: return emptyList()
    return List(array.length()) { array.optString(it) }
}
