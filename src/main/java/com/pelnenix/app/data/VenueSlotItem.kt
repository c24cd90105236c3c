package com.pelnenix.app.data

import org.json.JSONObject

/**
 * A bookable hourly slot of a venue; [time] is display text, prices are rupees. [available] is
 * false when the slot is held or booked on the day and court it was loaded for.
 */
data class VenueSlotItem(
    val id: Int,
    val time: String,
    val price: Int = 0,
    val weekendPrice: Int = 0,
    val available: Boolean = true,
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
