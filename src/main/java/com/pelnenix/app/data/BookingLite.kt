package com.pelnenix.app.data

/** A booking as listed on the account screen. */
data class BookingLite(
    val id: Int,
    val title: String,
    val date: String,
    val status: String,
)
