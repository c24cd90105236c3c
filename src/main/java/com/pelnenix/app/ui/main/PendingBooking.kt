package com.pelnenix.app.ui.main

import com.pelnenix.app.data.VenueCourt
import com.pelnenix.app.data.VenueSlotItem
import java.time.LocalDate

/** A court booking the user chose: the slot, date, optional court and duration. */
data class PendingBooking(
    val slot: VenueSlotItem,
    val date: LocalDate,
    val court: VenueCourt?,
    val duration: Int,
)
