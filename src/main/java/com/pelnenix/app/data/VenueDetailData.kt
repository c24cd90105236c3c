package com.pelnenix.app.data

import org.json.JSONObject

/** A venue as loaded from the server. */
data class VenueDetailData(
    val id: String,
    val name: String,
) {
    companion object {
        fun fromJson(json: JSONObject) = VenueDetailData(
            id = json.getString("id"),
            name = json.optString("name"),
        )
    }
}
