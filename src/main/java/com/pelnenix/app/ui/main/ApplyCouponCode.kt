/*
 * Checks a coupon code against the order's event, subtotal and ticket count through the booking
 * repository, then writes the result into the caller's Compose state holders.
 */
package com.pelnenix.app.ui.main

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import com.pelnenix.app.OrderSummary
import com.pelnenix.app.data.BookingRepository

internal suspend fun applyCouponCode(
    token: String, code: String, order: OrderSummary,
    subtotal: Double, totalTickets: Int,
    haptics: HapticFeedback,
    validating: MutableState<Boolean>,
    appliedCode: MutableState<String?>,
    rawDiscount: MutableState<Double>,
    couponInput: MutableState<String>,
    couponError: MutableState<String>,
) {
    val repo = BookingRepository()
    val validation = repo.validateCoupon(token, code, order.eventId, subtotal, totalTickets)
    // Cleared once the check returns, valid or not; if validateCoupon throws, this line never runs
    // and the flag keeps its value.
    validating.value = false
    if (validation.valid) {
        // Prefers the code the server returns and falls back to the typed text when that is null.
        appliedCode.value = validation.code ?: code
        rawDiscount.value = validation.discount
        couponInput.value = ""
        haptics.performHapticFeedback(HapticFeedbackType.LongPress)
    } else {
        // Only a failed check writes here, so a success leaves any earlier message in place.
        couponError.value = validation.message
    }
}
