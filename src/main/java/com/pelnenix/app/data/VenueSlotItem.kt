/*
 * Parses one venue slot from JSON. id is required; missing prices read as 0, and a missing
 * available flag reads as true, so a slot without it counts as available.
 */
package com.pelnenix.app.data

import org.json.JSONObject

data class VenueSlotItem(
    val id: Int,
    val time: String,
    val price: Int,
    val weekendPrice: Int,
    val available: Boolean,
) {
    companion object {
        fun fromJson(json: JSONObject) = VenueSlotItem(
            id = json.getInt("id"),
            time = json.optString("time"),
            price = json.optInt("price"),
            weekendPrice = json.optInt("weekend_price"),
            available = json.optBoolean("available", true),
        )
    }
}
