package com.pelnenix.app.data

/** A player's place on the wins board of [sport]: [rank] of [board] players. */
data class PlayerRank(val sport: String, val rank: Int, val board: Int)
