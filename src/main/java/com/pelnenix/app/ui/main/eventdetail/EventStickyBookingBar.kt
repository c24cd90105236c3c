package com.pelnenix.app.ui.main.eventdetail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.pelnenix.app.OrderLine
import com.pelnenix.app.data.EventTicketType
import com.pelnenix.app.ui.components.PelnenixButton
import com.pelnenix.app.ui.theme.PelnenixColors
import com.pelnenix.app.ui.theme.PelnenixSpacing
import com.pelnenix.app.ui.theme.PelnenixTypography

/**
 * Booking bar pinned to the bottom of the event page: the price and the book button, which hands
 * the chosen ticket lines to [onCheckout]. [enterProgress] runs from 1 (hidden) to 0 (in place).
 */
// Temporary body: filled by the issue "Events and ticket orders work end to end".
@Composable
fun EventStickyBookingBar(
    price: String,
    enterProgress: Float,
    modifier: Modifier,
    eventId: Int?,
    ticketTypes: List<EventTicketType>,
    soldOut: Boolean,
    onCheckout: (List<OrderLine>) -> Unit,
) {
    Row(
        modifier = modifier.fillMaxWidth().background(PelnenixColors.surface).padding(PelnenixSpacing.medium),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(text = price, style = PelnenixTypography.titleMedium.copy(color = PelnenixColors.textPrimary))
        val first = ticketTypes.firstOrNull()
        PelnenixButton(
            text = if (soldOut) "Sold out" else "Book now",
            onClick = {
                if (!soldOut && first != null) {
                    onCheckout(listOf(OrderLine(first.id, first.name, first.price, 1, first.admits)))
                }
            },
        )
    }
}
