package com.pelnenix.app.data

/**
 * The server's verdict on a coupon. [discount] and [fee] are rupees; [code] is the code as the
 * server applied it, null when it echoed none.
 */
data class CouponValidation(
    val valid: Boolean,
    val code: String?,
    val discount: Double,
    val fee: Double,
    val message: String,
)
