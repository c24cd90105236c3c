package com.pelnenix.app.ui.main.eventdetail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import com.pelnenix.app.OrderLine
import com.pelnenix.app.data.EventTicketType
import com.pelnenix.app.ui.components.PelnenixButton
import com.pelnenix.app.ui.theme.PelnenixColors
import com.pelnenix.app.ui.theme.PelnenixSpacing
import com.pelnenix.app.ui.theme.PelnenixTypography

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
    val quantities = remember(eventId) { mutableStateMapOf<Int, Int>() }
    var picking by remember(eventId) { mutableStateOf(false) }
    val lines = ticketTypes.filter { (quantities[it.id] ?: 0) > 0 }.map { t ->
        OrderLine(t.id, t.name, t.price, quantities.getValue(t.id), t.admits, t.phases.firstOrNull { it.active }?.label.orEmpty())
    }
    val style = PelnenixTypography.titleMedium.copy(color = PelnenixColors.textPrimary)
    Column(
        modifier.fillMaxWidth().graphicsLayer { translationY = enterProgress * size.height }
            .background(PelnenixColors.surface).padding(PelnenixSpacing.medium),
    ) {
        if (picking && !soldOut) ticketTypes.forEach { t ->
            val quantity = quantities[t.id] ?: 0
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("${t.name} · ${rupees(t.price)}" + (t.remaining?.let { " · $it left" } ?: ""), style = style, modifier = Modifier.weight(1f))
                IconButton(onClick = { quantities[t.id] = quantity - 1 }, enabled = quantity > 0) {
                    Icon(Icons.Default.Remove, contentDescription = "Remove ${t.name}")
                }
                Text("$quantity", style = style)
                IconButton(onClick = { quantities[t.id] = quantity + 1 }, enabled = t.onSale && quantity < (t.remaining ?: 10)) {
                    Icon(Icons.Default.Add, contentDescription = "Add ${t.name}")
                }
            }
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(if (lines.isEmpty()) price else rupees(lines.sumOf { it.unitPrice * it.quantity }), style = style, modifier = Modifier.weight(1f))
            PelnenixButton(
                text = if (soldOut) "Sold out" else if (picking) "Checkout" else "Book now",
                onClick = { if (!soldOut && !picking) picking = true else if (lines.isNotEmpty()) onCheckout(lines) },
            )
        }
    }
}

internal fun rupees(amount: Double): String =
    if (amount % 1.0 == 0.0) "₹${amount.toLong()}" else "₹" + String.format(java.util.Locale.US, "%.2f", amount)
