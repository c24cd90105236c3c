/*
 * Drives MainActivity's venue screens and checks what they show against the same backend through
 * Backend.call. Helpers sign a player in directly, open a venue, click by text and read slot
 * availability, so each test can mix UI steps with backend assertions. The tests cover list order
 * by rating, live rating updates, resuming a booking after sign-in, coupon re-quoting, holding and
 * releasing a slot, rating, and the price chart. One test calls BookingRepository without any UI.
 */
package com.pelnenix.app

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.pelnenix.app.data.AccountStore
import com.pelnenix.app.data.BookingRepository
import com.pelnenix.app.data.BookingResult
import com.pelnenix.app.data.StoredAccount
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class VenuesTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    /**
     * ISO yyyy-MM-dd from LocalDate.toString. It serves as the slots date parameter and as the
     * date in the Profile booking line.
     */
    private val today = LocalDate.now().toString()

    /**
     * Skips the login UI. It fetches the player_id for the token from /api/me, then stores and
     * activates that account in AccountStore.
     */
    private fun signIn(phone: String) {
        val token = Backend.signIn(phone)
        val id = Backend.call("GET", "/api/me", token).getString("player_id")
        AccountStore.upsertAndActivate(ApplicationProvider.getApplicationContext(), StoredAccount(id, "", "", null, token))
    }

    /**
     * The "from ₹" text marks the loaded list. The list scrolls to the venue before the click
     * because the venue may be off screen.
     */
    private fun openVenue(name: String) {
        rule.onNodeWithText("Venues").performClick()
        rule.waitForText("from ₹", substring = true)
        rule.onNode(hasScrollAction()).performScrollToNode(hasText(name))
        rule.onNodeWithText(name).performClick()
        rule.waitForText("Slot")
    }

    /**
     * Matches by substring and scrolls the node into view before clicking it.
     */
    private fun click(text: String) = rule.waitForText(text, substring = true).performScrollTo().performClick()

    /**
     * A non-empty court must begin with "&". For example, (1, 109, "&court_id=12") requests
     * /api/venues/1/slots?date=<today>&court_id=12. first throws if no slot has that id.
     */
    private fun slotFree(venue: Int, slot: Int, court: String = "") =
        Backend.call("GET", "/api/venues/$venue/slots?date=$today$court").getJSONArray("slots")
            .let { a -> (0 until a.length()).map { a.getJSONObject(it) }.first { it.getInt("id") == slot }.getBoolean("available") }

    @Test
    fun listsVenuesBestRatedFirstAndOpensOne() {
        rule.onNodeWithText("Venues").performClick()
        val venues = Backend.call("GET", "/api/venues").getJSONArray("venues")
        val names = (0 until venues.length()).map { venues.getJSONObject(it) }.sortedByDescending { it.getDouble("rating") }.map { it.getString("name") }
        // Needs at least two venues. A smaller top means higher on screen, so the best-rated venue
        // must appear first.
        val tops = names.take(2).map { rule.waitForText(it).fetchSemanticsNode().boundsInRoot.top }
        assertTrue(tops[0] < tops[1])
        rule.onNode(hasScrollAction()).performScrollToNode(hasText("Lakeside Community Court"))
        val rated = Backend.call("POST", "/api/venues/4/reviews", Backend.signIn("+919800005007"), JSONObject().put("stars", 5))
        // The rating comes from Double.toString, so 4.5 is expected as "★ 4.5 ·".
        rule.waitForText("★ ${rated.getDouble("rating")} ·", substring = true) // another player's rating, live
        rule.onNodeWithText("Lakeside Community Court").performClick()
        rule.waitForText("Price chart")
    }

    @Test
    fun aFreeBookingStartedSignedOutResumesAfterSignIn() {
        openVenue("Lakeside Community Court")
        click("07:00 · ₹0")
        click("Book")
        rule.waitForText("Phone number").performTextInput("+919800005001")
        rule.onNodeWithText("Send code").performClick()
        rule.waitForText("6-digit code").performTextInput(Backend.otpFor("+919800005001"))
        rule.waitForText("Booking code", substring = true)
        rule.onNodeWithText("07:00 · 1 hr — Booked", substring = true).assertExists()
        assertEquals(false, slotFree(4, 407))
        click("Book")
        rule.waitForText("That slot is already taken.")
        rule.onNodeWithText("Booking code", substring = true).assertDoesNotExist()
        click("Back")
        rule.onNodeWithText("Profile").performClick()
        rule.waitForText("Lakeside Community Court · $today · confirmed")
    }

    @Test
    fun aCouponAppliesAndACancelledPaymentReleasesTheSlot() {
        signIn("+919800005003")
        openVenue("Greenfield Sports Arena")
        click("Court B")
        click("2 hr")
        click("09:00")
        rule.onNodeWithText("Coupon code").performTextInput("court20")
        click("Apply")
        rule.waitForText("COURT20 applied", substring = true)
        click("3 hr") // the coupon was quoted for 2 hours
        rule.waitForText(" − ₹0 + ", substring = true)
        click("2 hr")
        click("Apply")
        rule.waitForText("COURT20 applied", substring = true)
        click("Book")
        rule.waitForText("Payment cancelled — the slot has been released.")
        assertTrue(slotFree(1, 109, "&court_id=12"))
    }

    @Test
    fun aHeldSlotIsTakenUntilReleasedAndTheCouponLowersItsPrice() = runBlocking {
        val (mine, other) = listOf("+919800005005", "+919800005006").map(Backend::signIn)
        val repo = BookingRepository()
        val day = LocalDate.now().plusDays(1).toString()
        val price = Backend.call("GET", "/api/venues/3/slots?date=$day&court_id=32").getJSONArray("slots").getJSONObject(12).getInt("price")
        val coupon = repo.validateCoupon(token = mine, code = "COURT20", bookedAmountRs = price.toDouble(), venueId = 3)
        // The cast throws, failing the test, unless the booking asks for payment.
        val held = repo.bookVenueSlot(mine, 3, 318, day, 32, 1, "COURT20") as BookingResult.PaymentRequired
        // The total is truncated to whole rupees, then multiplied by 100. For example, price 600,
        // discount 120 and fee 20 give 50000 paise.
        assertEquals((price - coupon.discount + coupon.fee).toLong() * 100, held.amountPaise)
        // Passes only if equals treats two Errors with the same message as equal.
        assertEquals(BookingResult.Error("That slot is already taken."), repo.bookVenueSlot(other, 3, 318, day, 32, 1, null))
        repo.releaseOrder(mine, held.orderId)
        assertTrue(repo.bookVenueSlot(other, 3, 318, day, 32, 1, null) is BookingResult.PaymentRequired)
    }

    @Test
    fun ratesTheVenueOnceSignedIn() {
        openVenue("Kick Off Turf")
        click("Rate")
        rule.onNodeWithContentDescription("4 stars").performClick()
        rule.onNodeWithText("Submit").performClick()
        rule.waitForText("Please log in to rate.")
        val count = Backend.call("GET", "/api/venues/3").getInt("ratings_count")
        signIn("+919800005004")
        rule.onNodeWithText("Note").performTextInput("Good turf")
        rule.onNodeWithText("Submit").performClick()
        rule.waitForText("(${count + 1} ratings)", substring = true)
        assertEquals(count + 1, Backend.call("GET", "/api/venues/3").getInt("ratings_count"))
    }

    @Test
    fun showsThePriceChart() {
        openVenue("Smash Point Badminton")
        click("Price chart")
        rule.waitForText("₹450")
        rule.onNodeWithText("Weekend").assertExists()
    }
}
