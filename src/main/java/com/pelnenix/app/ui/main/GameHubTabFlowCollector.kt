/*
 * Routes each emitted domain string to its suspend loaders, so collecting a flow of domains
 * triggers matching reloads.
 */
package com.pelnenix.app.ui.main

import kotlinx.coroutines.flow.FlowCollector

internal class GameHubTabFlowCollector(
    private val loadLayout: suspend () -> Unit,
    private val loadFeed: suspend () -> Unit,
    private val loadVenues: suspend () -> Unit,
    private val loadLive: suspend () -> Unit,
) : FlowCollector<String> {
    override suspend fun emit(domain: String) {
        // Unknown domains are ignored, and "home" loads the layout before the feed.
        when (domain) {
            "home" -> { loadLayout(); loadFeed() }
            "venues" -> loadVenues()
            "live", "matches" -> loadLive()
        }
    }
}
