/*
 * Books the chosen venue slot and writes the server's answer into Compose state. Without a
 * signed-in token it books nothing and passes the current selection to onNeedsLogin as a
 * PendingBooking. A direct success or error is shown at once. A PaymentRequired result registers a
 * PaymentBridge callback and opens checkout, and handlePaymentOutcome later finishes the flow on
 * scope.
 */
package com.pelnenix.app.ui.main

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.MutableState
import com.pelnenix.app.data.BookingRepository
import com.pelnenix.app.data.BookingResult
import com.pelnenix.app.data.PaymentBridge
import com.pelnenix.app.data.TokenStore
import com.pelnenix.app.data.VenueCourt
import com.pelnenix.app.data.VenueDetailData
import com.pelnenix.app.data.VenueSlotItem
import java.time.LocalDate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun submitBooking(
    ctx: Context,
    onNeedsLogin: (PendingBooking) -> Unit,
    slot: VenueSlotItem,
    venue: VenueDetailData,
    submitting: MutableState<Boolean>,
    selectedDate: MutableState<LocalDate>,
    selectedCourt: MutableState<VenueCourt?>,
    duration: MutableState<Int>,
    appliedCode: MutableState<String?>,
    success: MutableState<Boolean>,
    bookedCode: MutableState<String?>,
    result: MutableState<String?>,
    scope: CoroutineScope,
    selectedSlot: MutableState<VenueSlotItem?>,
) {
    val token = TokenStore.getSignedInToken(ctx)
    if (token == null) {
        submitting.value = false
        // The date, court and duration are read now, so the PendingBooking keeps this moment's
        // selection.
        onNeedsLogin(
            PendingBooking(
                slot = slot,
                date = selectedDate.value,
                court = selectedCourt.value,
                duration = duration.value,
            )
        )
        return
    }
    // A venue id that isn't numeric is sent as 0, and courtId and couponCode may be null.
    val r = BookingRepository().bookVenueSlot(
        token = token,
        venueId = venue.id.toIntOrNull() ?: 0,
        subSlotId = slot.id,
        bookingDate = selectedDate.value.toString(),
        courtId = selectedCourt.value?.id,
        durationHours = duration.value,
        couponCode = appliedCode.value,
    )
    when (r) {
        is BookingResult.Success -> {
            success.value = true
            submitting.value = false
            bookedCode.value = r.ticketCode
            // With a court named "Court 2", the slot time "6 PM" and 2 hours, the result reads "6
            // PM · 2 hr · Court 2 — message". Without a court, the middle part is left out.
            val courtPart = selectedCourt.value?.let { " · ${it.name}" }.orEmpty()
            result.value =
                "${slot.time} · ${duration.value} hr$courtPart — ${r.message}"
        }
        is BookingResult.Error -> {
            result.value = r.message
            submitting.value = false
        }
        is BookingResult.PaymentRequired -> {
            // Checkout needs an Activity. With any other Context, the order is released instead.
            val activity = ctx as? Activity
            if (activity != null) {
                // The listener is registered before checkout opens, and submitting stays true
                // while payment is pending. Each outcome is launched on scope because
                // handlePaymentOutcome suspends.
                PaymentBridge.await { outcome ->
                    scope.launch {
                        handlePaymentOutcome(outcome, token, r, submitting, bookedCode, result, success)
                    }
                }
                // The description uses selectedSlot rather than slot, and its time becomes empty
                // when no slot is selected.
                openRazorpayCheckout(
                    activity, r, "", "", "",
                    "${venue.name} · ${selectedSlot.value?.time.orEmpty()}",
                )
            } else {
                // The held order is released because payment can't go ahead without an Activity.
                BookingRepository().releaseOrder(token, r.orderId)
                result.value = "Couldn't open payment."
                submitting.value = false
            }
        }
    }
}
