package com.pelnenix.app.ui.main.eventdetail

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.pelnenix.app.data.GoodToKnowItem
import com.pelnenix.app.ui.theme.PelnenixColors
import com.pelnenix.app.ui.theme.PelnenixSpacing
import com.pelnenix.app.ui.theme.PelnenixTypography

/** "Good to know" facts about the event. */
// Temporary body: filled by the issue "Events and ticket orders work end to end".
@Composable
fun EventGoodToKnowCard(items: List<GoodToKnowItem>) {
    Text(
        text = "Good to know",
        style = PelnenixTypography.sectionTitle.copy(color = PelnenixColors.textPrimary),
        modifier = Modifier.padding(horizontal = PelnenixSpacing.medium),
    )
}
