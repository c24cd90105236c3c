/*
 * Reads a post comment from JSON; a missing author name or text becomes an empty string.
 */
package com.pelnenix.app.data

import org.json.JSONObject

data class PostComment(
    val authorName: String,
    val text: String,
) {
    companion object {
        fun fromJson(json: JSONObject) = PostComment(json.optString("author_name"), json.optString("text"))
    }
}
