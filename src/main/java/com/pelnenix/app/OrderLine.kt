/*
 * Serializable order entry giving a ticket type's unit price, quantity and admissions.
 */
package com.pelnenix.app

import kotlinx.serialization.Serializable

/**
 * When omitted, ticketTypeId defaults to -1, admits to 1 and phaseLabel to an empty string.
 */
@Serializable
data class OrderLine(
    val ticketTypeId: Int = -1,
    val name: String,
    val unitPrice: Double,
    val quantity: Int,
    val admits: Int = 1,
    val phaseLabel: String = "",
)
