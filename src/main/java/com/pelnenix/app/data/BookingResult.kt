/*
 * Sealed outcomes of a booking attempt (confirmed, awaiting payment, or failed), so a `when` over
 * a `BookingResult` can handle every case exhaustively.
 */
package com.pelnenix.app.data

sealed interface BookingResult {
    data class Success(
        val bookingId: Int,
        val quantity: Int,
        val totalAmount: String,
        val status: String,
        val message: String,
        val ticketCode: String? = null,
        val bookingCount: Int = 1,
    ) : BookingResult
    /**
     * The amount is given in paise, a minor currency unit, as a whole `Long`.
     */
    data class PaymentRequired(
        val razorpayKey: String,
        val orderId: String,
        val amountPaise: Long,
        val currency: String,
        val bookingId: Int,
    ) : BookingResult
    data class Error(val message: String) : BookingResult
}
