/*
 * A feed post with author, like, save and image data, parsed by fromJson.
 */
package com.pelnenix.app.data

import org.json.JSONObject

data class FeedPost(
    val id: Long,
    val authorPlayerId: String?,
    val authorName: String,
    val authorUsername: String?,
    val liked: Boolean,
    val likeCount: Int,
    val saved: Boolean,
    val text: String,
    val images: List<String> = emptyList(),
) {
    companion object {
        /**
         * id is required. A missing or null author id or username becomes null, a missing images
         * array becomes empty, and counts default to 0.
         */
        fun fromJson(json: JSONObject) = FeedPost(
            id = json.getLong("id"),
            authorPlayerId = json.stringOrNull("author_player_id"),
            authorName = json.optString("author_name"),
            authorUsername = json.stringOrNull("author_username"),
            liked = json.optBoolean("liked"),
            likeCount = json.optInt("like_count"),
            saved = json.optBoolean("saved"),
            text = json.optString("text"),
            images = json.strings("images"),
        )
    }
}
