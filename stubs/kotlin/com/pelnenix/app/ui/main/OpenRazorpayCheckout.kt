// Stand-in for the Razorpay checkout: answers unpaid (Cancelled) via PaymentBridge unless a test sets [checkoutAnswer].
package com.pelnenix.app.ui.main

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.pelnenix.app.data.BookingResult
import com.pelnenix.app.data.PaymentBridge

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
