package com.pelnenix.app.data

import org.json.JSONObject

/** One-to-one conversations between players. */
class DirectMessageRepository {

    sealed interface OpenChatResult {
        data class Ready(val conversationId: String) : OpenChatResult
        /** The other player does not follow back. */
        data object NotAllowed : OpenChatResult
        data object Failed : OpenChatResult
    }

    sealed interface ThreadsResult {
        data class Success(val threads: List<ChatThread>) : ThreadsResult
        data object Failed : ThreadsResult
    }

    /** POST /api/dm/conversations with `{player_id}`; 403 means not allowed. */
    suspend fun openWith(token: String, playerId: String): OpenChatResult {
        val reply = orNull { Http.request("POST", "/api/dm/conversations", token, JSONObject().put("player_id", playerId)) }
            ?: return OpenChatResult.Failed
        if (reply.code == 403) return OpenChatResult.NotAllowed
        if (!reply.ok) return OpenChatResult.Failed
        return orNull { OpenChatResult.Ready(reply.json().getString("conversation_id")) } ?: OpenChatResult.Failed
    }

    /** GET /api/dm/conversations, answering `{threads: [...]}`. */
    suspend fun threads(token: String): ThreadsResult = orNull {
        ThreadsResult.Success(
            Http.request("GET", "/api/dm/conversations", token).orThrow().json().objects("threads").map(ChatThread::fromJson),
        )
    } ?: ThreadsResult.Failed
}
