package com.pelnenix.app

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

/**
 * A checkout in progress. Serializable because [LoginGate] carries it through sign-in;
 * [eventId] is -1 when the event id is not numeric.
 */
@Serializable
data class OrderSummary(
    val eventId: Int,
    val title: String,
    val date: String,
    val venue: String,
    val imageUrl: String,
    val lines: List<OrderLine>,
    val feeType: String,
    val feeValue: Double,
    val infoNotes: List<String>,
) : NavKey
