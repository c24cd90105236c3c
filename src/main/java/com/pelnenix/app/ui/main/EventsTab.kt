/*
 * Fetches events once when the tab enters composition and filters them in memory as the user
 * types. The note row reports loading, failure or no matches, and each card opens its event
 * through navigate.
 */
package com.pelnenix.app.ui.main

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.navigation3.runtime.NavKey
import com.pelnenix.app.EventDetail
import com.pelnenix.app.data.EventRepository
import com.pelnenix.app.ui.components.PelnenixEventCard
import com.pelnenix.app.ui.components.PelnenixSearchBar
import com.pelnenix.app.ui.theme.PelnenixColors
import com.pelnenix.app.ui.theme.PelnenixSpacing
import com.pelnenix.app.ui.theme.PelnenixTypography

@Composable
fun EventsTab(navigate: (NavKey) -> Unit) {
    // null means still loading; after that, the Result separates a failed fetch from a successful
    // one, even an empty one.
    val events by produceState<Result<List<EventDetail>>?>(null) { value = runCatching { EventRepository().getEvents() } }
    var query by rememberSaveable { mutableStateOf("") }
    // The trimmed query is matched case-insensitively against title, venue and category, so " rock
    // " finds a venue named "Rock Arena". A blank query keeps every event.
    val shown = events?.getOrNull().orEmpty().filter { e ->
        listOf(e.title, e.venue, e.category).any { it.contains(query.trim(), ignoreCase = true) }
    }
    LazyColumn(verticalArrangement = Arrangement.spacedBy(PelnenixSpacing.medium)) {
        item { PelnenixSearchBar(query = query, onQueryChange = { query = it }, hint = "Search events, venues, categories") }
        item {
            val note = when {
                events == null -> "Loading events…"
                // The !! is needed because a delegated property cannot be smart-cast after the
                // null check.
                events!!.isFailure -> "Couldn't load events. Check your connection."
                shown.isEmpty() -> "No events match."
                else -> ""
            }
            Text(note, style = PelnenixTypography.bodyMedium.copy(color = PelnenixColors.textSecondary))
        }
        // Keys come from id, so ids must be unique within the list.
        items(shown, key = { it.id }) { e ->
            PelnenixEventCard(e.title, "${e.date} · ${e.venue}", e.price, e.imageUrl) { navigate(e) }
        }
    }
}
