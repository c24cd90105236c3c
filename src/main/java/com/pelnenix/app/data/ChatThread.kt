/*
 * Holds one direct-message conversation as listed for the user, parsed from JSON by fromJson.
 */
package com.pelnenix.app.data

import org.json.JSONObject

data class ChatThread(
    val conversationId: String,
    val peerProfileId: String,
    val peerName: String,
    val peerImageUrl: String?,
    val lastMessage: String?,
    val lastMessageAt: String?,
    val peerUsername: String?,
    val unreadCount: Int,
) {
    /**
     * Parses the text id as a number for callers that need a Long, e.g. "42" gives 42, while "abc"
     * gives -1.
     */
    val id: Long get() = conversationId.toLongOrNull() ?: -1L

    companion object {
        /**
         * Only conversation_id is required and throws when absent. The other fields fall back to
         * empty text, null or zero.
         */
        fun fromJson(json: JSONObject) = ChatThread(
            conversationId = json.getString("conversation_id"),
            peerProfileId = json.optString("peer_profile_id"),
            peerName = json.optString("peer_name"),
            peerImageUrl = json.stringOrNull("peer_image_url"),
            lastMessage = json.stringOrNull("last_message"),
            lastMessageAt = json.stringOrNull("last_message_at"),
            peerUsername = json.stringOrNull("peer_username"),
            unreadCount = json.optInt("unread_count"),
        )
    }
}
