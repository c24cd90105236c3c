/*
 * Parses a player's post from JSON: id is required, while missing text becomes an empty string.
 */
package com.pelnenix.app.data

import org.json.JSONObject

data class PlayerPost(
    val id: Long,
    val text: String = "",
    val images: List<String> = emptyList(),
) {
    companion object {
        fun fromJson(json: JSONObject) = PlayerPost(json.getLong("id"), json.optString("text"), json.strings("images"))
    }
}
