package com.pelnenix.app.data

import com.pelnenix.app.ui.main.SpotlightItem
import java.util.Base64
import org.json.JSONArray
import org.json.JSONObject

/**
 * The home feed (posts, stories, spotlight, comments); likes, saves, deletes and new posts; player
 * profiles and posts, search, follows, blocks, reports and follow lists.
 */
class PlayerRepository {

    /** GET /api/feed, newest first, with the viewer's like and save state. Null on failure. */
    suspend fun feed(token: String?): List<FeedPost>? = orNull {
        Http.request("GET", "/api/feed", token).orThrow().json().objects("posts").map(FeedPost::fromJson)
    }

    /** GET /api/stories. Null on failure. */
    suspend fun stories(): List<FeedStory>? = orNull {
        Http.request("GET", "/api/stories").orThrow().json().objects("stories").map(FeedStory::fromJson)
    }

    /** GET /api/spotlight. Null on failure. */
    internal suspend fun spotlight(): List<SpotlightItem>? = orNull {
        Http.request("GET", "/api/spotlight").orThrow().json().objects("spotlight").map {
            SpotlightItem(it.getString("id"), it.optString("title"), it.optString("description"), it.optString("badge"), it.optString("image"))
        }
    }

    /** GET /api/posts/{postId}/comments, oldest first. Null on failure. */
    suspend fun comments(postId: Long): List<PostComment>? = orNull {
        Http.request("GET", "/api/posts/$postId/comments").orThrow().json().objects("comments").map(PostComment::fromJson)
    }

    /** POST /api/posts/{postId}/comments with `{text}`. */
    suspend fun addComment(token: String, postId: Long, text: String): Boolean =
        orNull { Http.request("POST", "/api/posts/$postId/comments", token, JSONObject().put("text", text)).ok } ?: false

    /** POST (like) or DELETE (unlike) /api/posts/{postId}/like. The server's (liked, like count), or null on failure. */
    suspend fun setLike(token: String, postId: Long, liked: Boolean): Pair<Boolean, Int>? = orNull {
        val j = Http.request(if (liked) "POST" else "DELETE", "/api/posts/$postId/like", token).orThrow().json()
        j.getBoolean("liked") to j.getInt("like_count")
    }

    /** POST (save) or DELETE (unsave) /api/posts/{postId}/save. */
    suspend fun setSave(token: String, postId: Long, saved: Boolean): Boolean =
        orNull { Http.request(if (saved) "POST" else "DELETE", "/api/posts/$postId/save", token).ok } ?: false

    /** POST /api/posts with `{text, images}`, the pictures as base64 JPEG. */
    suspend fun createPost(token: String, text: String, images: List<ByteArray>): Boolean = orNull {
        val encoded = JSONArray(images.map { Base64.getEncoder().encodeToString(it) })
        Http.request("POST", "/api/posts", token, JSONObject().put("text", text).put("images", encoded)).ok
    } ?: false

    /** GET /api/players/{playerId}: the full profile as [token]'s player sees it. Null on failure. */
    suspend fun player(token: String?, playerId: String): PlayerProfile? = orNull {
        PlayerProfile.fromJson(Http.request("GET", "/api/players/${Http.encode(playerId)}", token).orThrow().json())
    }

    /** GET /api/players/{playerId}/posts, newest first. Null on failure. */
    suspend fun posts(playerId: String): List<PlayerPost>? = orNull {
        Http.request("GET", "/api/players/${Http.encode(playerId)}/posts").orThrow().json().objects("posts").map(PlayerPost::fromJson)
    }

    /** GET /api/players/{playerId}/{followers|following}. Null on failure. */
    suspend fun followList(token: String?, playerId: String, relation: String): List<DiscoveredPlayer>? = orNull {
        Http.request("GET", "/api/players/${Http.encode(playerId)}/$relation", token).orThrow().json()
            .objects("players").map(DiscoveredPlayer::fromJson)
    }

    /** POST (block) or DELETE (unblock) /api/players/{playerId}/block. The server's `blocked`, or null on failure. */
    suspend fun setBlocked(token: String, playerId: String, blocked: Boolean): Boolean? = orNull {
        Http.request(if (blocked) "POST" else "DELETE", "/api/players/${Http.encode(playerId)}/block", token)
            .orThrow().json().getBoolean("blocked")
    }

    /** POST /api/players/{playerId}/report with `{reason, details}`. */
    suspend fun report(token: String, playerId: String, reason: String, details: String): Boolean = orNull {
        Http.request("POST", "/api/players/${Http.encode(playerId)}/report", token, JSONObject().put("reason", reason).put("details", details)).ok
    } ?: false

    /** DELETE /api/posts/{postId}. */
    suspend fun deletePost(token: String, postId: Long): Boolean =
        orNull { Http.request("DELETE", "/api/posts/$postId", token).ok } ?: false

    /** GET /api/players/search?q=, answering `{players: [...]}`. */
    suspend fun discover(token: String, query: String): DiscoveryOutcome {
        val reply = orNull { Http.request("GET", "/api/players/search?q=${Http.encode(query.trim())}", token) }
            ?: return DiscoveryOutcome.Failed
        if (reply.code == 401) return DiscoveryOutcome.Unauthorized
        if (!reply.ok) return DiscoveryOutcome.Failed
        val players = orNull { reply.json().objects("players").map(DiscoveredPlayer::fromJson) }
            ?: return DiscoveryOutcome.Failed
        return DiscoveryOutcome.Success(players)
    }

    /** POST (follow) or DELETE (unfollow) /api/players/{playerId}/follow. The server's `following`, or null on failure. */
    suspend fun setFollowing(token: String, playerId: String, follow: Boolean): Boolean? = orNull {
        Http.request(if (follow) "POST" else "DELETE", "/api/players/${Http.encode(playerId)}/follow", token)
            .orThrow().json().getBoolean("following")
    }
}
