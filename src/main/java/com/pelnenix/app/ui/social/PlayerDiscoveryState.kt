/*
 * UI state for player discovery, including per-player follow overrides and the ids of follow
 * changes in flight.
 */
package com.pelnenix.app.ui.social

import com.pelnenix.app.data.DiscoveredPlayer

data class PlayerDiscoveryState(
    val signedIn: Boolean,
    val query: String = "",
    val results: List<DiscoveredPlayer> = emptyList(),
    val loading: Boolean = false,
    val loaded: Boolean = false,
    val failed: Boolean = false,
    val unauthorized: Boolean = false,
    val following: Map<String, Boolean> = emptyMap(),
    val pending: Set<String> = emptySet(),
) {
    /**
     * A local override wins over the server flag: with following = {"p1": false}, p1 counts as not
     * followed even if player.following is true.
     */
    fun isFollowing(player: DiscoveredPlayer): Boolean = following[player.playerId] ?: player.following
}
