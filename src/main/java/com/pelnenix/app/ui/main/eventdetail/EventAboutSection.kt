package com.pelnenix.app.ui.main.eventdetail

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.pelnenix.app.ui.theme.PelnenixColors
import com.pelnenix.app.ui.theme.PelnenixSpacing
import com.pelnenix.app.ui.theme.PelnenixTypography

/** "About" section with the event description. */
@Composable
fun EventAboutSection(title: String, venue: String, description: String) {
    Column(Modifier.padding(horizontal = PelnenixSpacing.medium)) {
        Text(text = "About", style = PelnenixTypography.sectionTitle.copy(color = PelnenixColors.textPrimary))
        Text(text = description, style = PelnenixTypography.bodyMedium.copy(color = PelnenixColors.textSecondary))
    }
}
