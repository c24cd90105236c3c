package com.pelnenix.app.ui.main.eventdetail

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.pelnenix.app.ui.theme.PelnenixColors
import com.pelnenix.app.ui.theme.PelnenixSpacing
import com.pelnenix.app.ui.theme.PelnenixTypography

@Composable
fun EventAboutSection(title: String, venue: String, description: String) = EventTextSection("About", listOf(description))

@Composable
internal fun EventTextSection(heading: String, lines: List<String>) {
    Column(Modifier.padding(horizontal = PelnenixSpacing.medium)) {
        Text(text = heading, style = PelnenixTypography.sectionTitle.copy(color = PelnenixColors.textPrimary))
        lines.forEach { Text(text = it, style = PelnenixTypography.bodyMedium.copy(color = PelnenixColors.textSecondary)) }
    }
}
