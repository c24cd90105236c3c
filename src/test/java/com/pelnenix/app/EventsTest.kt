/*
 * Tests event browsing and ticket booking as a signed-in user. The UI tests search the list, open
 * details, build a cart and pay, and the orders endpoint is used to confirm what the server
 * recorded. Paid checkout goes through the shared checkoutAnswer hook. A test that replaces it
 * must put back a cancelled outcome so later tests are unaffected. The last test calls
 * BookingRepository directly to check seat holds and signature checks.
 */
package com.pelnenix.app

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.pelnenix.app.data.BookingRepository
import com.pelnenix.app.data.BookingResult
import com.pelnenix.app.data.ContactDetails
import com.pelnenix.app.data.PaymentBridge
import com.pelnenix.app.ui.main.checkoutAnswer
import java.io.File
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
class EventsTest {
    @get:Rule(order = 0)
    val signedIn = SignedIn("+919804000001")

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Opens the Events tab, filters with the search field, and clicks the matching title once it
     * has loaded.
     */
    private fun openEvent(search: String, title: String) {
        rule.onNodeWithText("Events").performClick()
        rule.onNode(hasSetTextAction()).performTextInput(search)
        rule.waitForText(title).performClick()
    }

    /**
     * The first word of the title is enough to find the event. The add button is awaited because
     * ticket types load after the booking screen opens, then it is clicked count times and each
     * contact field is filled by its label.
     */
    private fun checkout(title: String, ticket: String, count: Int = 1) {
        openEvent(title.substringBefore(" "), title)
        rule.onNodeWithText("Book now").performClick()
        waitForIcon("Add $ticket")
        repeat(count) { rule.onNodeWithContentDescription("Add $ticket").performClick() }
        rule.onNodeWithText("Checkout").performClick()
        for ((field, value) in listOf("Name" to "Asha", "Email" to "asha@example.com", "Phone" to "+919804000001")) {
            rule.waitForText(field).performTextInput(value)
        }
    }

    /**
     * Polls for up to 10 seconds until a node with this content description exists, without
     * failing on an empty result.
     */
    private fun waitForIcon(description: String) =
        rule.waitUntil(10_000) { rule.onAllNodes(hasContentDescription(description)).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Takes the last order whose first line has this ticket type, so the newest matching order
     * wins. It throws if no order matches.
     */
    private fun order(type: Int) = Backend.call("GET", "/api/orders", signedIn.token).getJSONArray("items").let { a ->
        (0 until a.length()).map { a.getJSONObject(it) }.last { it.getJSONArray("lines").getJSONObject(0).getInt("ticket_type_id") == type }
    }

    @Test
    fun browsesAndSearchesEvents() {
        rule.onNodeWithText("Events").performClick()
        rule.waitForText("Sunset Beats Festival")
        waitForIcon("Book tickets")
        rule.onNode(hasSetTextAction()).performTextInput("chess")
        // Searching removes events whose text does not match.
        rule.onNodeWithText("Sunset Beats Festival").assertDoesNotExist()
        rule.onNodeWithText("Chess Masters Night").performClick()
        rule.waitForText("One master against", substring = true)
    }

    @Test
    fun showsEventDetailWithMapAndSchedule() {
        System.setProperty("pelnenix.maps.key", "test-key")
        openEvent("sunset", "Sunset Beats Festival")
        for (text in listOf("Tidewave Live", "Nila Rao · DJ", "Age limit: 16+", "★ 4.6 (128)")) {
            rule.waitForText(text, substring = true)
        }
        waitForIcon("Map showing Harbour Lawns")
        rule.onNodeWithContentDescription("Open in Maps").performScrollTo().performClick()
        // Robolectric records the started activity. Its data is a geo URI with the venue's full
        // address URL-encoded in the query.
        assertEquals("geo:0,0?q=Harbour%20Lawns%2C%20Marine%20Drive%2C%20Mumbai", shadowOf(rule.activity).nextStartedActivity.dataString)
        rule.onNodeWithText("View schedule").performScrollTo().performClick()
        rule.waitForText("Headline set", substring = true)
    }

    @Test
    fun freeOrderIsConfirmedAtOnceWithItsTicketCode() {
        checkout("Community Open Mic", "Free pass")
        rule.onNodeWithText("Confirm booking").performScrollTo().performClick()
        rule.waitForText("Booking confirmed")
        // The ticket code shown on screen must equal the one the server stored for the free order.
        rule.onNodeWithText(order(1021).getString("ticket_code")).assertExists()
        // The confirmation screen raises the window to full brightness.
        assertEquals(1f, rule.activity.window.attributes.screenBrightness)
    }

    @Test
    fun couponAndFeeThenCancelledPaymentReleasesAndTestOnlyPaidCheckoutConfirms() {
        checkout("Sunset Beats Festival", "General", 2)
        val coupon = rule.onNode(hasSetTextAction() and hasText("Coupon code"))
        coupon.performTextInput("NOPE")
        rule.onNodeWithText("Apply").performClick()
        // An unknown code is reported by name instead of being silently ignored.
        rule.waitForText("There is no coupon \"NOPE\".")
        coupon.performTextReplacement("SAVE10")
        rule.onNodeWithText("Apply").performClick()
        // The discount is 10 percent of 998.00, i.e. two General tickets at 499 each, leaving
        // 898.20. The fee of 44.91 is 5 percent of that, and 898.20 + 44.91 gives the 943.11 on
        // the pay button.
        rule.waitForText("Coupon SAVE10: −₹99.80")
        rule.onNodeWithText("Booking fee: ₹44.91").assertExists()
        rule.onNodeWithText("Pay ₹943.11").performScrollTo().performClick()
        // waitForIdle inside the poll lets the payment flow's async work finish before the latest
        // toast is read.
        rule.waitUntil(10_000) { rule.waitForIdle(); ShadowToast.getTextOfLatestToast() == "Payment cancelled." }
        // A cancelled payment releases the held order on the server.
        assertEquals("released", order(1011).getString("status"))

        // The payment secret is read from the backend's log, at the path given by a system
        // property.
        val secret = Regex("payment secret: (\\w+)").find(File(System.getProperty("pelnenix.api.log")!!).readText())!!.groupValues[1]
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(secret.toByteArray(), "HmacSHA256")) }
        // The hook reports success with a hex HMAC-SHA256 over order id, payment id and amount in
        // paise, joined by pipes. The server accepts this signature.
        checkoutAnswer = { p -> PaymentBridge.Outcome.Success("pay1", mac.doFinal("${p.orderId}|pay1|${p.amountPaise}".toByteArray()).joinToString("") { "%02x".format(it) }) }
        try {
            // The same order is paid again, so the button still shows the same amount.
            rule.waitForText("Pay ₹943.11").performScrollTo().performClick()
            rule.waitForText("Booking confirmed")
            assertEquals("confirmed", order(1011).getString("status"))
        } finally {
            checkoutAnswer = { PaymentBridge.Outcome.Cancelled }
        }
    }

    @Test
    fun seatsRunOutAndMadeUpPaymentsAreRefused() = runBlocking {
        val repo = BookingRepository()
        val contact = ContactDetails("Ravi", "r@x.in", "+919804000002")
        val held = repo.createOrder(signedIn.token, 103, listOf(1031 to 2), null, contact) as BookingResult.PaymentRequired
        // Two board seats hold 61800 paise, i.e. 618.00 rupees.
        assertEquals(61800L, held.amountPaise)
        val other = Backend.signIn("+919804000002")
        // While the first order holds the seats, a second account cannot book even one.
        assertEquals(BookingResult.Error("Board seat is sold out."), repo.createOrder(other, 103, listOf(1031 to 1), null, contact))
        // A signature that was not computed with the secret is refused.
        assertEquals(BookingResult.Error("Payment could not be verified."), repo.confirmOrder(signedIn.token, held.orderId, "pay_x", "made-up"))
        assertTrue(repo.releaseOrder(signedIn.token, held.orderId))
        // Releasing the hold frees both seats for the other account.
        assertTrue(repo.createOrder(other, 103, listOf(1031 to 2), null, contact) is BookingResult.PaymentRequired)
    }
}
