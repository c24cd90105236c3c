package com.pelnenix.app.data

/** A recent match on a player's profile; [playerLine] is the player's own figures. */
data class RecentMatch(val opponent: String, val meta: String, val won: Boolean, val playerLine: String, val mom: Boolean)
