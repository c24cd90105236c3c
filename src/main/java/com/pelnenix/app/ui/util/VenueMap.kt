package com.pelnenix.app.ui.util

import android.net.Uri
import com.pelnenix.app.data.ApiConfig
import com.pelnenix.app.data.Http
import com.pelnenix.app.data.orNull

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

    suspend fun geocode(venue: String): Pair<Double, Double>? = orNull {
        val reply = Http.request("GET", "/api/maps/geocode?q=${Uri.encode(venue)}&key=${Uri.encode(key)}")
        reply.json().takeIf { reply.code == 200 }?.let { it.getDouble("lat") to it.getDouble("lng") }
    }

    fun staticMapUrl(lat: Double, lng: Double): String =
        "${ApiConfig.BASE_URL}/api/maps/static?center=$lat,$lng&zoom=15&size=640x360&key=${Uri.encode(key)}"
}
