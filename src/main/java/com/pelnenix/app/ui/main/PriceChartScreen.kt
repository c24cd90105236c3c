/*
 * Shows a venue's slot prices as a three-column table of time, weekday price and weekend price,
 * loaded from VenueRepository for the given venue.
 */
package com.pelnenix.app.ui.main

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.pelnenix.app.data.VenueRepository
import com.pelnenix.app.data.VenueSlotItem
import com.pelnenix.app.ui.theme.PelnenixColors
import com.pelnenix.app.ui.theme.PelnenixSpacing
import com.pelnenix.app.ui.theme.PelnenixTypography

@Composable
fun PriceChartScreen(venueId: String, onBack: () -> Unit) {
    var rows by remember { mutableStateOf(emptyList<VenueSlotItem>()) }
    // Reloads whenever venueId changes; until the first result arrives, only the header row is
    // shown.
    LaunchedEffect(venueId) { rows = VenueRepository().prices(venueId) }
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(PelnenixSpacing.medium)) {
        TextButton(onClick = onBack) { Text("Back") }
        Text(text = "Price chart", style = PelnenixTypography.titleLarge.copy(color = PelnenixColors.textPrimary))
        Row(Modifier.padding(vertical = PelnenixSpacing.small)) { Cell("Time"); Cell("Weekday"); Cell("Weekend") }
        // Each slot becomes one row, for example a slot with price 800 and weekendPrice 1000 shows
        // "₹800" and "₹1000".
        rows.forEach { Row { Cell(it.time); Cell("₹${it.price}"); Cell("₹${it.weekendPrice}") } }
    }
}

/**
 * Equal weight of 1f on every cell keeps the header and data rows aligned in three equal columns.
 */
@Composable
private fun RowScope.Cell(text: String) {
    Text(text, Modifier.weight(1f), style = PelnenixTypography.bodyMedium.copy(color = PelnenixColors.textPrimary))
}
