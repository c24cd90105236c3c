/*
 * A compact booking row: numeric id, title, date and status text.
 */
package com.pelnenix.app.data

data class BookingLite(
    val id: Int,
    val title: String,
    val date: String,
    val status: String,
)
