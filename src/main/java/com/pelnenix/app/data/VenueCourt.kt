package com.pelnenix.app.data

/** One court of a venue. */
data class VenueCourt(
    val id: Int,
    val name: String,
)
