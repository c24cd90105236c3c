/*
 * A story entry in the feed; the player id may be null.
 */
package com.pelnenix.app.data

import org.json.JSONObject

data class FeedStory(
    val playerId: String?,
    val playerName: String,
) {
    companion object {
        fun fromJson(json: JSONObject) = FeedStory(json.stringOrNull("player_id"), json.optString("player_name"))
    }
}
