/*
 * Reads a venue photo's url and credit from JSON, each defaulting to an empty string.
 */
package com.pelnenix.app.data

import org.json.JSONObject

data class VenuePhoto(
    val url: String,
    val credit: String,
) {
    companion object {
        fun fromJson(json: JSONObject) = VenuePhoto(url = json.optString("url"), credit = json.optString("credit"))
    }
}
