/*
 * Draws a tappable event card: a cropped 120 dp banner, then a row with title, subtitle and price
 * stacked on the left and a 36 dp ticket icon box on the right. The whole column takes the click,
 * so tapping the image, the text or the icon all call onClick.
 */
package com.pelnenix.app.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.pelnenix.app.ui.theme.PelnenixColors
import com.pelnenix.app.ui.theme.PelnenixTypography

@Composable
fun PelnenixEventCard(title: String, subtitle: String, price: String, imageUrl: String, onClick: () -> Unit) {
    Column(Modifier.fillMaxWidth().clickable(onClick = onClick)) {
        // contentDescription is null, so screen readers skip the banner.
        AsyncImage(model = imageUrl, contentDescription = null, contentScale = ContentScale.Crop, modifier = Modifier.fillMaxWidth().height(120.dp))
        Row {
            // weight(1f) gives the text all the width the icon box leaves.
            Column(Modifier.weight(1f)) {
                Text(title, style = PelnenixTypography.titleMedium.copy(color = PelnenixColors.textPrimary))
                Text(subtitle, style = PelnenixTypography.bodyMedium.copy(color = PelnenixColors.textSecondary))
                Text(price, style = PelnenixTypography.bodyMedium.copy(color = PelnenixColors.eventsBlue))
            }
            Column(Modifier.size(36.dp)) { PelnenixEventCardParts.bookTicketsIcon() }
        }
    }
}
