package com.pelnenix.app.data

/** Likes, saves and deletes of posts; player search and follows. */
class PlayerRepository {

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
