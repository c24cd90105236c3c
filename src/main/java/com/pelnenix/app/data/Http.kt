/*
 * Wraps HttpURLConnection into one suspend call that sends optional JSON or raw bytes with an
 * optional bearer token and returns the status and full body as a Reply. Repositories chain
 * request, then orThrow or ok, then json, and use error to show the server's "error" field. orNull
 * turns any exception except cancellation into null, and the JSONObject helpers read optional
 * fields with null or empty fallbacks.
 */
package com.pelnenix.app.data

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

internal object Http {

    class Reply(val code: Int, val body: String) {
        val ok: Boolean get() = code in 200..299

        /**
         * A blank body reads as an empty object so opt lookups give their defaults. Non-JSON text
         * throws.
         */
        fun json(): JSONObject = if (body.isBlank()) JSONObject() else JSONObject(body)

        /**
         * A parse failure or a missing or blank "error" field all give the fallback.
         */
        fun error(fallback: String): String =
            orNull { json().stringOrNull("error") }?.takeIf { it.isNotBlank() } ?: fallback

        fun orThrow(): Reply = if (ok) this else throw IllegalStateException(error("Request failed ($code)."))
    }

    suspend fun request(method: String, path: String, token: String? = null, body: JSONObject? = null): Reply =
        send(method, path, token, body?.toString()?.toByteArray(), "application/json; charset=utf-8")

    /**
     * Runs on the IO dispatcher. Connect and read time out after 10 s and 15 s. Connection errors
     * propagate to the caller.
     */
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
                // Codes of 400 and up carry their body on the error stream, which may be null,
                // hence the empty fallback.
                val stream = if (code >= 400) connection.errorStream else connection.inputStream
                Reply(code, stream?.bufferedReader()?.use { it.readText() }.orEmpty())
            } finally {
                connection.disconnect()
            }
        }

    /**
     * URLEncoder turns a space into '+'. The replace makes it "%20", so "a b" becomes "a%20b",
     * while a literal '+' is already "%2B".
     */
    fun encode(value: String): String = URLEncoder.encode(value, "UTF-8").replace("+", "%20")
}

internal inline fun <T> orNull(block: () -> T): T? =
    try {
        block()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        null
    }

/**
 * True for a missing key and for JSON null. Other values come back as text, e.g. 42 gives "42".
 */
internal fun JSONObject.stringOrNull(key: String): String? = if (isNull(key)) null else optString(key)

/**
 * optDouble yields NaN for non-numeric text such as "abc", which becomes null.
 */
internal fun JSONObject.doubleOrNull(key: String): Double? = if (isNull(key)) null else optDouble(key).takeUnless { it.isNaN() }

internal fun JSONObject.objects(key: String): List<JSONObject> {
    val array = optJSONArray(key) ?: return emptyList()
    return List(array.length()) { array.getJSONObject(it) }
}

internal fun JSONObject.strings(key: String): List<String> {
    val array: JSONArray = optJSONArray(key) ?: return emptyList()
    return List(array.length()) { array.optString(it) }
}
