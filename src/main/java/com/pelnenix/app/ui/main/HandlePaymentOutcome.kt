/*
 * Finishes a booking that needed online payment once the payment bridge reports an outcome. On
 * success the order is confirmed with the server using the payment id and signature. On
 * cancellation or failure the held order is released and the function returns early. Every branch
 * clears submitting and writes a user-facing line to result, and success is set only when
 * confirmation returns BookingResult.Success.
 */
package com.pelnenix.app.ui.main

import androidx.compose.runtime.MutableState
import com.pelnenix.app.data.BookingRepository
import com.pelnenix.app.data.BookingResult
import com.pelnenix.app.data.PaymentBridge

internal suspend fun handlePaymentOutcome(
    outcome: PaymentBridge.Outcome,
    token: String,
    r: BookingResult.PaymentRequired,
    submitting: MutableState<Boolean>,
    bookedCode: MutableState<String?>,
    result: MutableState<String?>,
    success: MutableState<Boolean>,
) {
    val repo = BookingRepository()
    // confirmed only ever holds the reply from confirmOrder, because the Cancelled and Failed
    // branches return.
    val confirmed = when (outcome) {
        is PaymentBridge.Outcome.Success ->
            repo.confirmOrder(token, r.orderId, outcome.paymentId, outcome.signature)
        is PaymentBridge.Outcome.Cancelled -> {
            repo.releaseOrder(token, r.orderId)
            submitting.value = false
            result.value = "Payment cancelled — the slot has been released."
            return
        }
        is PaymentBridge.Outcome.Failed -> {
            repo.releaseOrder(token, r.orderId)
            submitting.value = false
            result.value = outcome.message
            return
        }
    }
    submitting.value = false
    if (confirmed is BookingResult.Success) {
        bookedCode.value = confirmed.ticketCode
        result.value = confirmed.message
        success.value = true
    } else {
        // Any other result that isn't an Error, such as another PaymentRequired, gets the generic
        // message.
        result.value = (confirmed as? BookingResult.Error)?.message ?: "Payment could not be verified."
    }
}
