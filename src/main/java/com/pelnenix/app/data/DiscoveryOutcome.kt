package com.pelnenix.app.data

/** Result of a player search. */
sealed interface DiscoveryOutcome {
    data class Success(val players: List<DiscoveredPlayer>) : DiscoveryOutcome
    data object Unauthorized : DiscoveryOutcome
    data object Failed : DiscoveryOutcome
}
