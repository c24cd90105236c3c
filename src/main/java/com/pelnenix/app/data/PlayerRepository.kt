package com.pelnenix.app.data

import com.pelnenix.app.ui.main.SpotlightItem
import org.json.JSONObject

/** The home feed (posts, stories, spotlight, comments); likes, saves and deletes of posts; player search and follows. */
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
