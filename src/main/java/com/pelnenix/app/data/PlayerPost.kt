package com.pelnenix.app.data

/** A post on a player's profile. */
data class PlayerPost(
    val id: Long,
)
