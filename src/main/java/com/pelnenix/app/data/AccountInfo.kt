package com.pelnenix.app.data

/** The signed-in user's account contact details. */
data class AccountInfo(
    val name: String,
    val email: String,
    val phone: String,
)
