package com.pelnenix.app.ui.main.eventdetail

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.pelnenix.app.ui.theme.PelnenixColors
import com.pelnenix.app.ui.theme.PelnenixSpacing
import com.pelnenix.app.ui.theme.PelnenixTypography

@Composable
fun EventIdentityRow(category: String, rating: Double, ratingsCount: Int) {
    val ratingText = if (ratingsCount > 0) "  ·  ★ $rating ($ratingsCount)" else ""
    Text(
        text = category + ratingText,
        style = PelnenixTypography.labelSmall.copy(color = PelnenixColors.eventsBlue),
        modifier = Modifier.padding(horizontal = PelnenixSpacing.medium),
    )
}
