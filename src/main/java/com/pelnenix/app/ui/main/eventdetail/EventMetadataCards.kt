package com.pelnenix.app.ui.main.eventdetail

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.pelnenix.app.ui.theme.PelnenixColors
import com.pelnenix.app.ui.theme.PelnenixSpacing
import com.pelnenix.app.ui.theme.PelnenixTypography

@Composable
fun EventMetadataCards(
    date: String,
    venue: String,
    hasSchedule: Boolean,
    onVenueClick: () -> Unit,
    onScheduleClick: () -> Unit,
) {
    val time = Regex("""\d{1,2}:\d{2}( ?[AP]M)?""").find(date)?.value.orEmpty()
    val parsed = Regex("""(\d{1,2}) ([A-Za-z]{3})""").find(date)?.let { ParsedDate(it.groupValues[1], it.groupValues[2].uppercase(), time) }
    val items = listOfNotNull(
        MetadataItem(Icons.Default.CalendarMonth, parsed?.let { "${it.day} ${it.month}" } ?: date, parsed?.time.orEmpty()),
        MetadataItem(Icons.Default.LocationOn, venue.substringBefore(","), venue.substringAfter(",", "").trim(), onVenueClick),
        if (hasSchedule) MetadataItem(Icons.Default.Schedule, "Schedule", "View schedule", onScheduleClick) else null,
    )
    Column(Modifier.padding(horizontal = PelnenixSpacing.medium), verticalArrangement = Arrangement.spacedBy(PelnenixSpacing.small)) {
        items.forEach { item ->
            Row(
                modifier = if (item.onClick != null) Modifier.clickable(onClick = item.onClick) else Modifier,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(item.icon, contentDescription = null, tint = PelnenixColors.eventsBlue)
                Column(Modifier.padding(start = PelnenixSpacing.small)) {
                    Text(item.primary, style = PelnenixTypography.titleMedium.copy(color = PelnenixColors.textPrimary))
                    Text(item.secondary, style = PelnenixTypography.bodyMedium.copy(color = PelnenixColors.textSecondary))
                }
            }
        }
    }
}
