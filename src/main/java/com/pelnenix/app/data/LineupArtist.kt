/*
 * One lineup entry from an event detail. Each field becomes an empty string when its key is
 * absent.
 */
package com.pelnenix.app.data

import org.json.JSONObject

/** A performer in an event's lineup. */
data class LineupArtist(
    val name: String,
    val role: String,
    val imageUrl: String,
) {
    companion object {
        fun fromJson(json: JSONObject) = LineupArtist(
            name = json.optString("name"),
            role = json.optString("role"),
            imageUrl = json.optString("image_url"),
        )
    }
}
