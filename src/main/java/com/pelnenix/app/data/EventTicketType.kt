/*
 * Describes one ticket type of an event; only phases has a default, and minPrice and remaining may
 * be null.
 */
package com.pelnenix.app.data

data class EventTicketType(
    val id: Int,
    val name: String,
    val kind: String,
    val price: Double,
    val basePrice: Double,
    val admits: Int,
    val minPrice: Double?,
    val remaining: Int?,
    val onSale: Boolean,
    val phases: List<PricingPhase> = emptyList(),
)
