/*
 * A player found by search, parsed from JSON by fromJson.
 */
package com.pelnenix.app.data

import org.json.JSONObject

data class DiscoveredPlayer(
    val playerId: String,
    val name: String = "",
    val username: String? = null,
    val following: Boolean = false,
) {
    companion object {
        /**
         * player_id is required. The defaults cover the other fields when they are absent.
         */
        fun fromJson(json: JSONObject) = DiscoveredPlayer(
            playerId = json.getString("player_id"),
            name = json.optString("name"),
            username = json.stringOrNull("username"),
            following = json.optBoolean("following"),
        )
    }
}
