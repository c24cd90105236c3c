package com.pelnenix.app.ui.main.eventdetail

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.pelnenix.app.ui.theme.PelnenixColors
import com.pelnenix.app.ui.theme.PelnenixSpacing
import com.pelnenix.app.ui.theme.PelnenixTypography

/** Date and venue of the event; the venue opens the map and the schedule link opens the schedule. */
// Temporary body: filled by the issue "Events and ticket orders work end to end".
@Composable
fun EventMetadataCards(
    date: String,
    venue: String,
    hasSchedule: Boolean,
    onVenueClick: () -> Unit,
    onScheduleClick: () -> Unit,
) {
    val style = PelnenixTypography.bodyMedium.copy(color = PelnenixColors.textPrimary)
    Column(Modifier.padding(horizontal = PelnenixSpacing.medium)) {
        Text(text = date, style = style)
        Text(text = venue, style = style, modifier = Modifier.clickable(onClick = onVenueClick))
        if (hasSchedule) {
            Text(
                text = "View schedule",
                style = style.copy(color = PelnenixColors.eventsBlue),
                modifier = Modifier.clickable(onClick = onScheduleClick),
            )
        }
    }
}
