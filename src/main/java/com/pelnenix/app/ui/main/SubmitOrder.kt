/*
 * Places an order for the summary's ticket lines with the applied coupon and trimmed contact
 * details, then branches on the result. A direct success goes to onConfirmed, and an error shows a
 * toast. A payment-required result registers a PaymentBridge callback before it opens checkout.
 * That callback confirms the payment, or releases the order when payment was cancelled or failed.
 * Each of these handled outcomes sets booking back to false.
 */
package com.pelnenix.app.ui.main

import android.app.Activity
import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.pelnenix.app.OrderSummary
import com.pelnenix.app.data.BookingRepository
import com.pelnenix.app.data.BookingResult
import com.pelnenix.app.data.ContactDetails
import com.pelnenix.app.data.PaymentBridge
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun submitOrder(
    order: OrderSummary,
    token: String,
    onConfirmed: (BookingResult.Success) -> Unit,
    context: Context,
    appliedCode: MutableState<String?>,
    contactName: MutableState<String>,
    contactEmail: MutableState<String>,
    contactPhone: MutableState<String>,
    booking: MutableState<Boolean>,
    scope: CoroutineScope,
) {
    // Non-positive ticket type ids are sent as null.
    val lines = order.lines.map { line ->
        (line.ticketTypeId.takeIf { it > 0 } to line.quantity)
    }
    val repo = BookingRepository()
    val result = repo.createOrder(
        token, order.eventId, lines, appliedCode.value,
        ContactDetails(
            contactName.value.trim(), contactEmail.value.trim(), contactPhone.value.trim(),
        ),
    )
    when (result) {
        is BookingResult.Success -> {
            booking.value = false
            onConfirmed(result)
        }
        is BookingResult.PaymentRequired -> {
            // Checkout is opened with an Activity, so a context that is not one stops the flow
            // before payment starts.
            val activity = context as? Activity
            if (activity == null) {
                booking.value = false
                Toast.makeText(context, "Couldn't open payment.", Toast.LENGTH_LONG).show()
                return
            }
            // Registered before checkout opens so it is in place when the payment outcome arrives.
            // The repository calls and state updates run in a coroutine launched on the given
            // scope.
            PaymentBridge.await { outcome ->
                scope.launch {
                    // Only a Success outcome is assigned here. The other two branches leave the
                    // coroutine early.
                    val confirmed: BookingResult = when (outcome) {
                        is PaymentBridge.Outcome.Success -> BookingRepository()
                            .confirmOrder(
                                token, result.orderId,
                                outcome.paymentId, outcome.signature,
                            )
                        is PaymentBridge.Outcome.Cancelled -> {
                            // Cancelled payments free the created order and end quietly with a
                            // short toast.
                            BookingRepository().releaseOrder(token, result.orderId)
                            booking.value = false
                            Toast.makeText(
                                context, "Payment cancelled.",
                                Toast.LENGTH_SHORT,
                            ).show()
                            return@launch
                        }
                        is PaymentBridge.Outcome.Failed -> {
                            // A failed payment also frees the order but shows the bridge's own
                            // message.
                            BookingRepository().releaseOrder(token, result.orderId)
                            booking.value = false
                            Toast.makeText(
                                context, outcome.message,
                                Toast.LENGTH_LONG,
                            ).show()
                            return@launch
                        }
                    }
                    // Cleared before reporting, whichever result confirmOrder gave.
                    booking.value = false
                    // A PaymentRequired result after confirmation is reported as unverified
                    // payment instead of starting checkout again.
                    when (confirmed) {
                        is BookingResult.Success -> onConfirmed(confirmed)
                        is BookingResult.Error -> Toast.makeText(
                            context, confirmed.message,
                            Toast.LENGTH_LONG,
                        ).show()
                        is BookingResult.PaymentRequired -> Toast.makeText(
                            context, "Payment could not be verified.",
                            Toast.LENGTH_LONG,
                        ).show()
                    }
                }
            }
            // booking stays true while checkout is open, until the callback above handles the
            // outcome.
            openRazorpayCheckout(
                activity, result, contactName.value.trim(),
                contactEmail.value.trim(), contactPhone.value.trim(), order.title,
            )
        }
        is BookingResult.Error -> {
            // Errors from createOrder show the server's message, and no order is created.
            booking.value = false
            Toast.makeText(context, result.message, Toast.LENGTH_LONG).show()
        }
    }
}
