package com.pelnenix.app.data

/** A story in the home feed; [playerId] is null when it has no player behind it. */
data class FeedStory(
    val playerId: String?,
)
