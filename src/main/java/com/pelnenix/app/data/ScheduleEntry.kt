/*
 * Maps one schedule item from JSON, with an empty string for any of time, title or description
 * that is absent.
 */
package com.pelnenix.app.data

import org.json.JSONObject

/** One entry of an event's schedule. */
data class ScheduleEntry(
    val time: String,
    val title: String,
    val description: String,
) {
    companion object {
        fun fromJson(json: JSONObject) = ScheduleEntry(
            time = json.optString("time"),
            title = json.optString("title"),
            description = json.optString("description"),
        )
    }
}
