package com.pelnenix.app.data

import org.json.JSONObject

/** A post on a player's profile. */
data class PlayerPost(
    val id: Long,
    val text: String = "",
    val images: List<String> = emptyList(),
) {
    companion object {
        fun fromJson(json: JSONObject) = PlayerPost(json.getLong("id"), json.optString("text"), json.strings("images"))
    }
}
