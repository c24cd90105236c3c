package com.pelnenix.app.data

/** A post in the home feed, with the viewer's like and save state. */
data class FeedPost(
    val id: Long,
    val authorPlayerId: String?,
    val authorName: String,
    val authorUsername: String?,
    val liked: Boolean,
    val likeCount: Int,
    val saved: Boolean,
)
