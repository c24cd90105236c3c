package com.pelnenix.app.data

import org.json.JSONObject

/** A player's profile; [username] and [avatar] may be unset. */
data class PlayerProfile(
    val playerId: String,
    val name: String,
    val username: String?,
    val avatar: String?,
) {
    companion object {
        fun fromJson(json: JSONObject) = PlayerProfile(
            playerId = json.getString("player_id"),
            name = json.optString("name"),
            username = json.stringOrNull("username"),
            avatar = json.stringOrNull("avatar"),
        )
    }
}
