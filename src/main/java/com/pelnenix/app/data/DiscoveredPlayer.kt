package com.pelnenix.app.data

import org.json.JSONObject

/** A player found by search. */
data class DiscoveredPlayer(
    val playerId: String,
) {
    companion object {
        fun fromJson(json: JSONObject) = DiscoveredPlayer(playerId = json.getString("player_id"))
    }
}
