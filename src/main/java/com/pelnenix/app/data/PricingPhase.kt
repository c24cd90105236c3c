package com.pelnenix.app.data

import org.json.JSONObject

/** A price phase of a ticket type (e.g. early bird); [endsAt] is null when open-ended. */
data class PricingPhase(
    val label: String,
    val price: Double,
    val endsAt: String?,
    val active: Boolean,
) {
    companion object {
        fun fromJson(json: JSONObject) = PricingPhase(
            label = json.optString("label"),
            price = json.optDouble("price", 0.0),
            endsAt = json.stringOrNull("ends_at"),
            active = json.optBoolean("active"),
        )
    }
}
