package com.pelnenix.app.ui.main.eventdetail

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.pelnenix.app.data.LineupArtist
import com.pelnenix.app.ui.theme.PelnenixColors
import com.pelnenix.app.ui.theme.PelnenixSpacing
import com.pelnenix.app.ui.theme.PelnenixTypography

/** The event's lineup of performers. */
@Composable
fun EventLineupSection(performers: List<LineupArtist>) {
    Column(Modifier.padding(horizontal = PelnenixSpacing.medium)) {
        Text(text = "Lineup", style = PelnenixTypography.sectionTitle.copy(color = PelnenixColors.textPrimary))
        performers.forEach { Text(text = "${it.name} · ${it.role}", style = PelnenixTypography.bodyMedium.copy(color = PelnenixColors.textSecondary)) }
    }
}
