package com.pelnenix.app.ui.main.eventdetail

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.pelnenix.app.data.GoodToKnowItem
import com.pelnenix.app.ui.theme.PelnenixColors
import com.pelnenix.app.ui.theme.PelnenixSpacing
import com.pelnenix.app.ui.theme.PelnenixTypography

/** "Good to know" facts about the event. */
@Composable
fun EventGoodToKnowCard(items: List<GoodToKnowItem>) {
    Column(Modifier.padding(horizontal = PelnenixSpacing.medium)) {
        Text(text = "Good to know", style = PelnenixTypography.sectionTitle.copy(color = PelnenixColors.textPrimary))
        items.forEach { Text(text = "${it.title}: ${it.subtitle}", style = PelnenixTypography.bodyMedium.copy(color = PelnenixColors.textSecondary)) }
    }
}
