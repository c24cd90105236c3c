/*
 * Talks to the booking endpoints for coupons, ticket orders, payment confirmation, order release
 * and venue slots. The order and slot calls share booking, which turns a reply into an error
 * message, a payment request, or a finished booking, so a caller starts payment only on
 * PaymentRequired and then calls confirmOrder. Nullable inputs are sent as explicit JSON nulls so
 * the keys are always present.
 */
package com.pelnenix.app.data

import org.json.JSONArray
import org.json.JSONObject

class BookingRepository {

    /**
     * Returns a failed validation, not an exception, when the server can't be reached. The code
     * counts as valid only if the reply is 2xx and the body says valid is true. The message comes
     * from the body's "message", then its "error", then a fixed fallback.
     */
    suspend fun validateCoupon(
        token: String,
        code: String,
        eventId: Int? = null,
        bookedAmountRs: Double = 0.0,
        ticketCount: Int = 0,
        venueId: Int? = null,
    ): CouponValidation {
        val body = JSONObject()
            .put("code", code)
            .put("event_id", eventId ?: JSONObject.NULL)
            .put("booked_amount", bookedAmountRs)
            .put("ticket_count", ticketCount)
            .put("venue_id", venueId ?: JSONObject.NULL)
        val reply = orNull { Http.request("POST", "/api/coupons/validate", token, body) }
            ?: return CouponValidation(false, null, 0.0, 0.0, "Couldn't check the code. Check your connection.")
        val json = orNull { reply.json() } ?: JSONObject()
        return CouponValidation(
            valid = reply.ok && json.optBoolean("valid"),
            code = json.stringOrNull("code"),
            discount = json.optDouble("discount", 0.0),
            fee = json.optDouble("fee", 0.0),
            message = json.stringOrNull("message") ?: reply.error("That code can't be used."),
        )
    }

    /**
     * Each pair is a ticket type id (null allowed) and a quantity, e.g. (3, 2) becomes
     * {"ticket_type_id":3,"quantity":2}.
     */
    suspend fun createOrder(
        token: String,
        eventId: Int,
        lines: List<Pair<Int?, Int>>,
        couponCode: String?,
        contact: ContactDetails,
    ): BookingResult {
        val body = JSONObject()
            .put("event_id", eventId)
            .put(
                "lines",
                JSONArray(lines.map { (type, quantity) ->
                    JSONObject().put("ticket_type_id", type ?: JSONObject.NULL).put("quantity", quantity)
                }),
            )
            .put("coupon_code", couponCode ?: JSONObject.NULL)
            .put(
                "contact",
                JSONObject().put("name", contact.name).put("email", contact.email).put("phone", contact.phone),
            )
        return booking { Http.request("POST", "/api/orders", token, body) }
    }

    /**
     * The order id is URL-encoded into the path.
     */
    suspend fun confirmOrder(token: String, orderId: String, paymentId: String, signature: String): BookingResult {
        val body = JSONObject().put("payment_id", paymentId).put("signature", signature)
        return booking { Http.request("POST", "/api/orders/${Http.encode(orderId)}/confirm", token, body) }
    }

    /**
     * True only for a 2xx reply; any failure gives false.
     */
    suspend fun releaseOrder(token: String, orderId: String): Boolean =
        orNull { Http.request("POST", "/api/orders/${Http.encode(orderId)}/release", token).ok } ?: false

    /**
     * The venue id goes in the path rather than the body.
     */
    suspend fun bookVenueSlot(
        token: String,
        venueId: Int,
        subSlotId: Int,
        bookingDate: String,
        courtId: Int?,
        durationHours: Int,
        couponCode: String?,
    ): BookingResult {
        val body = JSONObject()
            .put("sub_slot_id", subSlotId)
            .put("booking_date", bookingDate)
            .put("court_id", courtId ?: JSONObject.NULL)
            .put("duration_hours", durationHours)
            .put("coupon_code", couponCode ?: JSONObject.NULL)
        return booking { Http.request("POST", "/api/venues/$venueId/bookings", token, body) }
    }

    /**
     * Failures become Error results with three distinct messages: no reply, a non-2xx reply
     * carrying the server's reason, or a body that isn't JSON. A blank 2xx body parses as an empty
     * object and yields a Success with defaults. Missing amounts read as 0, the currency defaults
     * to INR and the quantity to 1.
     */
    private inline fun booking(call: () -> Http.Reply): BookingResult {
        val reply = orNull(call) ?: return BookingResult.Error("Couldn't reach the server. Check your connection.")
        if (!reply.ok) return BookingResult.Error(reply.error("Booking failed. Please try again."))
        val j = orNull { reply.json() } ?: return BookingResult.Error("Unexpected reply from the server.")
        return if (j.optBoolean("payment_required")) {
            BookingResult.PaymentRequired(
                razorpayKey = j.optString("razorpay_key"),
                orderId = j.optString("order_id"),
                amountPaise = j.optLong("amount_paise"),
                currency = j.optString("currency", "INR"),
                bookingId = j.optInt("booking_id"),
            )
        } else {
            BookingResult.Success(
                bookingId = j.optInt("booking_id"),
                quantity = j.optInt("quantity", 1),
                totalAmount = j.optString("total_amount"),
                status = j.optString("status"),
                message = j.optString("message"),
                ticketCode = j.stringOrNull("ticket_code"),
            )
        }
    }
}
