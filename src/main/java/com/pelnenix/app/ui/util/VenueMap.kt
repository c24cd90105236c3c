package com.pelnenix.app.ui.util

import android.net.Uri
import com.pelnenix.app.data.ApiConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

object VenueMap {
    private val key: String get() = System.getProperty("pelnenix.maps.key").orEmpty()

    val hasKey: Boolean get() = key.isNotBlank()

    private val coordsPattern = Regex("""(-?\d{1,3}\.\d+)\s*,\s*(-?\d{1,3}\.\d+)""")

    fun coordsFromMapLink(mapLink: String): Pair<Double, Double>? {
        val match = coordsPattern.find(Uri.decode(mapLink)) ?: return null
        val lat = match.groupValues[1].toDouble()
        val lng = match.groupValues[2].toDouble()
        return if (lat in -90.0..90.0 && lng in -180.0..180.0) lat to lng else null
    }

    suspend fun geocode(venue: String): Pair<Double, Double>? = withContext(Dispatchers.IO) {
        runCatching {
            val url = URL("${ApiConfig.BASE_URL}/api/maps/geocode?q=${Uri.encode(venue)}&key=${Uri.encode(key)}")
            val connection = (url.openConnection() as HttpURLConnection).apply {
                connectTimeout = 8000
                readTimeout = 8000
            }
            try {
                if (connection.responseCode != 200) return@runCatching null
                val json = JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
                json.getDouble("lat") to json.getDouble("lng")
            } finally {
                connection.disconnect()
            }
        }.getOrNull()
    }

    fun staticMapUrl(lat: Double, lng: Double): String =
        "${ApiConfig.BASE_URL}/api/maps/static?center=$lat,$lng&zoom=15&size=640x360&key=${Uri.encode(key)}"
}
