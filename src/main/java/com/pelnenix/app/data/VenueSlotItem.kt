package com.pelnenix.app.data

/** A bookable time slot of a venue; [time] is display text. */
data class VenueSlotItem(
    val id: Int,
    val time: String,
)
