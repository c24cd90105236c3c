// Stand-in for the Razorpay checkout (a billing service that cannot be reached here): it opens
// no payment sheet and answers unpaid, delivering PaymentBridge.Outcome.Cancelled to the
// callback the caller registered with PaymentBridge.await just before. Only test code replaces
// [checkoutAnswer] (a paid checkout, which must sign the payment as the gateway does).
package com.pelnenix.app.ui.main

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.pelnenix.app.data.BookingResult
import com.pelnenix.app.data.PaymentBridge

/** What the checkout answers for a payment; unpaid unless a test replaces it. */
internal var checkoutAnswer: (BookingResult.PaymentRequired) -> PaymentBridge.Outcome = { PaymentBridge.Outcome.Cancelled }

internal fun openRazorpayCheckout(
    activity: Activity,
    payment: BookingResult.PaymentRequired,
    name: String,
    email: String,
    phone: String,
    description: String,
) {
    Handler(Looper.getMainLooper()).post { PaymentBridge.deliver(checkoutAnswer(payment)) }
}
