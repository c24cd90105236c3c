/*
 * Wraps the social endpoints: posts with their comments, likes and saves, player profiles,
 * relations and search. Each call makes one request and maps the reply inside orNull, so a null
 * from orNull comes back as null, or as false for the Boolean actions. Player ids are passed
 * through Http.encode before they enter a path.
 */
package com.pelnenix.app.data

import com.pelnenix.app.ui.main.SpotlightItem
import java.util.Base64
import org.json.JSONArray
import org.json.JSONObject

class PlayerRepository {

    suspend fun feed(token: String?): List<FeedPost>? = orNull {
        Http.request("GET", "/api/feed", token).orThrow().json().objects("posts").map(FeedPost::fromJson)
    }

    suspend fun stories(): List<FeedStory>? = orNull {
        Http.request("GET", "/api/stories").orThrow().json().objects("stories").map(FeedStory::fromJson)
    }

    internal suspend fun spotlight(): List<SpotlightItem>? = orNull {
        Http.request("GET", "/api/spotlight").orThrow().json().objects("spotlight").map {
            SpotlightItem(it.getString("id"), it.optString("title"), it.optString("description"), it.optString("badge"), it.optString("image"))
        }
    }

    suspend fun comments(postId: Long): List<PostComment>? = orNull {
        Http.request("GET", "/api/posts/$postId/comments").orThrow().json().objects("comments").map(PostComment::fromJson)
    }

    /**
     * Returns the reply's ok flag without orThrow, so a rejected comment gives false rather than
     * an exception.
     */
    suspend fun addComment(token: String, postId: Long, text: String): Boolean =
        orNull { Http.request("POST", "/api/posts/$postId/comments", token, JSONObject().put("text", text)).ok } ?: false

    /**
     * POST likes and DELETE unlikes; the result is the server's state and count, e.g. true to 12,
     * or null when orNull yields null.
     */
    suspend fun setLike(token: String, postId: Long, liked: Boolean): Pair<Boolean, Int>? = orNull {
        val j = Http.request(if (liked) "POST" else "DELETE", "/api/posts/$postId/like", token).orThrow().json()
        j.getBoolean("liked") to j.getInt("like_count")
    }

    suspend fun setSave(token: String, postId: Long, saved: Boolean): Boolean =
        orNull { Http.request(if (saved) "POST" else "DELETE", "/api/posts/$postId/save", token).ok } ?: false

    suspend fun createPost(token: String, text: String, images: List<ByteArray>): Boolean = orNull {
        // Each image's raw bytes go into the JSON array as a standard Base64 string.
        val encoded = JSONArray(images.map { Base64.getEncoder().encodeToString(it) })
        Http.request("POST", "/api/posts", token, JSONObject().put("text", text).put("images", encoded)).ok
    } ?: false

    suspend fun player(token: String?, playerId: String): PlayerProfile? = orNull {
        PlayerProfile.fromJson(Http.request("GET", "/api/players/${Http.encode(playerId)}", token).orThrow().json())
    }

    suspend fun posts(playerId: String): List<PlayerPost>? = orNull {
        Http.request("GET", "/api/players/${Http.encode(playerId)}/posts").orThrow().json().objects("posts").map(PlayerPost::fromJson)
    }

    /**
     * relation becomes a path segment as given, without Http.encode, so it must already be
     * URL-safe.
     */
    suspend fun followList(token: String?, playerId: String, relation: String): List<DiscoveredPlayer>? = orNull {
        Http.request("GET", "/api/players/${Http.encode(playerId)}/$relation", token).orThrow().json()
            .objects("players").map(DiscoveredPlayer::fromJson)
    }

    /**
     * A null result comes from orNull and differs from false, which is the server's blocked state.
     */
    suspend fun setBlocked(token: String, playerId: String, blocked: Boolean): Boolean? = orNull {
        Http.request(if (blocked) "POST" else "DELETE", "/api/players/${Http.encode(playerId)}/block", token)
            .orThrow().json().getBoolean("blocked")
    }

    suspend fun report(token: String, playerId: String, reason: String, details: String): Boolean = orNull {
        Http.request("POST", "/api/players/${Http.encode(playerId)}/report", token, JSONObject().put("reason", reason).put("details", details)).ok
    } ?: false

    suspend fun deletePost(token: String, postId: Long): Boolean =
        orNull { Http.request("DELETE", "/api/posts/$postId", token).ok } ?: false

    /**
     * Order matters: no reply gives Failed, a 401 gives Unauthorized before the general ok check,
     * any other non-ok reply gives Failed, and a body orNull can't map gives Failed too; the query
     * is trimmed and encoded first.
     */
    suspend fun discover(token: String, query: String): DiscoveryOutcome {
        val reply = orNull { Http.request("GET", "/api/players/search?q=${Http.encode(query.trim())}", token) }
            ?: return DiscoveryOutcome.Failed
        if (reply.code == 401) return DiscoveryOutcome.Unauthorized
        if (!reply.ok) return DiscoveryOutcome.Failed
        val players = orNull { reply.json().objects("players").map(DiscoveredPlayer::fromJson) }
            ?: return DiscoveryOutcome.Failed
        return DiscoveryOutcome.Success(players)
    }

    suspend fun setFollowing(token: String, playerId: String, follow: Boolean): Boolean? = orNull {
        Http.request(if (follow) "POST" else "DELETE", "/api/players/${Http.encode(playerId)}/follow", token)
            .orThrow().json().getBoolean("following")
    }
}
