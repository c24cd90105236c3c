/*
 * Checks a typed coupon with the repository for this subtotal and venue, then writes the outcome
 * into the caller's Compose state. Both exits clear couponBusy. The discount and fee are stored
 * only when the server marks the coupon valid.
 */
package com.pelnenix.app.ui.main

import android.content.Context
import androidx.compose.runtime.MutableState
import com.pelnenix.app.data.BookingRepository
import com.pelnenix.app.data.TokenStore
import com.pelnenix.app.data.VenueDetailData

internal suspend fun applyCoupon(
    ctx: Context,
    code: String,
    subtotalRs: Int,
    venue: VenueDetailData,
    couponBusy: MutableState<Boolean>,
    couponMessage: MutableState<String>,
    appliedCode: MutableState<String?>,
    discountRs: MutableState<Int>,
    quotedFeeRs: MutableState<Int?>,
) {
    val token = TokenStore.getSignedInToken(ctx)
    if (token == null) {
        couponBusy.value = false
        couponMessage.value = "Sign in to use a coupon."
        return
    }
    // A venue id that isn't numeric is sent as 0.
    val validation = BookingRepository().validateCoupon(
        token = token, code = code,
        bookedAmountRs = subtotalRs.toDouble(),
        venueId = venue.id.toIntOrNull() ?: 0,
    )
    couponBusy.value = false
    couponMessage.value = validation.message
    // For an invalid coupon only the message changes, so any code, discount and fee applied
    // earlier stay in place.
    if (validation.valid) {
        // The server's code is preferred; the code the user typed is used only when the server
        // returns none.
        appliedCode.value = validation.code ?: code
        discountRs.value = validation.discount.toInt()
        quotedFeeRs.value = validation.fee.toInt()
    }
}
