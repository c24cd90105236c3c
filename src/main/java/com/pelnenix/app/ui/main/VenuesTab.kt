package com.pelnenix.app.ui.main

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.navigation3.runtime.NavKey
import com.pelnenix.app.VenueDetail
import com.pelnenix.app.data.RealtimeClient
import com.pelnenix.app.data.VenueRepository
import com.pelnenix.app.ui.theme.PelnenixColors
import com.pelnenix.app.ui.theme.PelnenixSpacing
import com.pelnenix.app.ui.theme.PelnenixTypography

@Composable
fun VenuesTab(navigate: (NavKey) -> Unit) {
    var venues by remember { mutableStateOf<List<VenueItem>?>(null) }
    val load: suspend () -> Unit = {
        venues = VenueRepository().list().map {
            VenueItem(
                id = it.id, title = it.name, location = it.location, rating = it.rating.toString(),
                category = it.category, sports = it.sports, price = it.price, imageUrl = it.imageUrl,
                tagline = it.tagline, distance = "",
            )
        }.sortedWith(VenueRatingDescending())
    }
    LaunchedEffect(Unit) { load() }
    // Every announced change reloads the list: a rating moves a venue.
    LaunchedEffect(Unit) {
        RealtimeClient.subscribe("venues")
        RealtimeClient.domains.collect(GameHubTabFlowCollector(load, load, loadVenues = load, loadLive = load))
    }
    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(PelnenixSpacing.medium)) {
        item { Text("Venues", style = PelnenixTypography.titleLarge.copy(color = PelnenixColors.textPrimary)) }
        if (venues?.isEmpty() == true) item { Text("No venues to show.", style = PelnenixTypography.bodyMedium) }
        items(venues.orEmpty(), key = { it.id }) { v ->
            Column(
                Modifier.fillMaxWidth()
                    .clickable { navigate(VenueDetail(v.id, v.title, v.location, v.rating.toDouble())) }
                    .padding(vertical = PelnenixSpacing.small),
            ) {
                Text(v.title, style = PelnenixTypography.titleMedium.copy(color = PelnenixColors.textPrimary))
                Text("${v.location} · ${v.category}", style = PelnenixTypography.bodyMedium.copy(color = PelnenixColors.textSecondary))
                Text("★ ${v.rating} · from ₹${v.price}/hr · ${v.tagline}", style = PelnenixTypography.labelSmall.copy(color = PelnenixColors.textSecondary))
            }
        }
    }
}
