package com.pelnenix.app.ui.social

// The two follow lists.
enum class FollowRelation(val slug: String, val title: String) {
    /**
     * slug is the lowercase key; title is the label shown on screen.
     */
    FOLLOWERS("followers", "Followers"),
    FOLLOWING("following", "Following"),
}
