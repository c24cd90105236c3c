package com.pelnenix.app.data

/** Who an order is for, as typed at checkout. */
data class ContactDetails(
    val name: String,
    val email: String,
    val phone: String,
)
