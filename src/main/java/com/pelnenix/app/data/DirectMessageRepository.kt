/*
 * Wraps the direct-message API: opening a conversation with a player, listing threads and
 * messages, sending, reacting, unsending, forwarding and listing players to message. Failures are
 * reported differently per call. Some return a result type, some null or false, and send throws,
 * so a caller must handle each call its own way. Message JSON is turned into ChatMessage by the
 * private message mapper.
 */
package com.pelnenix.app.data

import org.json.JSONObject

class DirectMessageRepository {

    /**
     * NotAllowed is kept apart from Failed so the UI can tell a refused chat from a network or
     * server error.
     */
    sealed interface OpenChatResult {
        data class Ready(val conversationId: String) : OpenChatResult
        data object NotAllowed : OpenChatResult
        data object Failed : OpenChatResult
    }

    sealed interface ThreadsResult {
        data class Success(val threads: List<ChatThread>) : ThreadsResult
        data object Failed : ThreadsResult
    }

    /**
     * A 403 is checked before the general ok test, so it maps to NotAllowed. Other non-2xx
     * replies, no reply, or a reply missing conversation_id give Failed.
     */
    suspend fun openWith(token: String, playerId: String): OpenChatResult {
        val reply = orNull { Http.request("POST", "/api/dm/conversations", token, JSONObject().put("player_id", playerId)) }
            ?: return OpenChatResult.Failed
        if (reply.code == 403) return OpenChatResult.NotAllowed
        if (!reply.ok) return OpenChatResult.Failed
        return orNull { OpenChatResult.Ready(reply.json().getString("conversation_id")) } ?: OpenChatResult.Failed
    }

    suspend fun threads(token: String): ThreadsResult = orNull {
        ThreadsResult.Success(
            Http.request("GET", "/api/dm/conversations", token).orThrow().json().objects("threads").map(ChatThread::fromJson),
        )
    } ?: ThreadsResult.Failed

    /**
     * Null means the fetch failed, which keeps it apart from a conversation that has no messages.
     */
    suspend fun messages(token: String, conversationId: String): List<ChatMessage>? = orNull {
        Http.request("GET", "/api/dm/conversations/$conversationId/messages", token).orThrow().json().objects("messages").map(::message)
    }

    /**
     * Unlike the other calls, a non-2xx reply, an unreachable server or a malformed body throws,
     * so callers must catch.
     */
    suspend fun send(token: String, conversationId: String, body: String, replyToId: Long?): ChatMessage {
        val json = JSONObject().put("body", body).put("reply_to_id", replyToId ?: JSONObject.NULL)
        return message(Http.request("POST", "/api/dm/conversations/$conversationId/messages", token, json).orThrow().json())
    }

    suspend fun react(token: String, messageId: Long, emoji: String): Boolean =
        orNull { Http.request("POST", "/api/dm/messages/$messageId/reactions", token, JSONObject().put("emoji", emoji)).ok } ?: false

    suspend fun unsend(token: String, messageId: Long): Boolean =
        orNull { Http.request("POST", "/api/dm/messages/$messageId/unsend", token).ok } ?: false

    /**
     * The target conversation id is sent as a string.
     */
    suspend fun forward(token: String, messageId: Long, conversationId: Long): Boolean = orNull {
        Http.request("POST", "/api/dm/messages/$messageId/forward", token, JSONObject().put("conversation_id", "$conversationId")).ok
    } ?: false

    /**
     * A player entry without player_id makes the whole list null.
     */
    suspend fun candidates(token: String): List<ChatCandidate>? = orNull {
        Http.request("GET", "/api/dm/candidates", token).orThrow().json().objects("players").map {
            ChatCandidate(it.getString("player_id"), it.optString("name"), it.stringOrNull("username"), it.stringOrNull("avatar"))
        }
    }

    /**
     * message_id is required, as is the quoted message's id when reply_to is present. The status
     * defaults to "sent" and reactions to an empty list.
     */
    private fun message(json: JSONObject) = ChatMessage(
        id = json.getLong("message_id"),
        body = json.optString("body"),
        mine = json.optBoolean("mine"),
        sentAt = json.stringOrNull("sent_at"),
        unsent = json.optBoolean("unsent"),
        reactions = json.objects("reactions").map { MessageReaction(it.getString("emoji"), it.optInt("count"), it.optBoolean("mine")) },
        forwarded = json.optBoolean("forwarded"),
        replyTo = json.optJSONObject("reply_to")?.let { QuotedMessage(it.getLong("message_id"), it.optString("body"), it.stringOrNull("sender_name")) },
        senderName = json.stringOrNull("sender_name"),
        senderAvatar = json.stringOrNull("sender_avatar"),
        status = json.optString("status", "sent"),
    )
}
