/*
 * Immutable follower and following counts with relationship flags; isBlocked defaults to false
 * when omitted.
 */
package com.pelnenix.app.data

data class SocialState(
    val followersCount: Int,
    val followingCount: Int,
    val isFollowing: Boolean,
    val followsMe: Boolean,
    val isSelf: Boolean,
    val canFollow: Boolean,
    /** Whether this player is blocked. */
    val isBlocked: Boolean = false
)
