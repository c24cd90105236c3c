/*
 * Tests sign-in and account handling against the backend: phone codes including a wrong one, and
 * Google sign-in driven by a system property. It also covers adding, switching, signing out and
 * deleting accounts, push token registration, the five-account limit, and dropping an account
 * whose token was revoked. UI helpers open the Profile tab, the account menu and the phone flow,
 * and signedIn() reads the stored token to find the player id the screen should show. Several
 * tests skip the UI and call the account store and account functions directly with plain state
 * holders.
 */
package com.pelnenix.app

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties.Role as RoleKey
import androidx.compose.ui.test.SemanticsMatcher.Companion.expectValue
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider.getApplicationContext
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.messaging.FirebaseMessaging
import com.pelnenix.app.data.AccountStore
import com.pelnenix.app.data.AddAccountResult
import com.pelnenix.app.data.ProfileRepository
import com.pelnenix.app.data.StoredAccount
import com.pelnenix.app.data.TokenStore
import com.pelnenix.app.push.PelnenixMessagingService
import com.pelnenix.app.ui.main.addSignedInAccount
import com.pelnenix.app.ui.main.switchAccount
import java.io.File
import kotlinx.coroutines.CoroutineStart.UNDISPATCHED
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast

@RunWith(AndroidJUnit4::class)
class SignInTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    private val ctx = getApplicationContext<android.content.Context>()

    private fun click(text: String) = rule.onNodeWithText(text).performClick()
    private fun type(field: String, text: String) = rule.waitForText(field).performTextInput(text)
    private fun profile(signIn: Boolean = true) {
        rule.onNode(hasText("Profile") and expectValue(RoleKey, Role.Tab)).performClick()
        if (signIn) click("Sign in")
    }
    private fun menu(item: String) {
        rule.onNodeWithContentDescription("Account menu").performClick()
        click(item)
    }
    /**
     * Waits for any signed-in label first so the token is saved, then asks the backend whose token
     * it is and waits for that exact id on screen.
     */
    private fun signedIn(): String {
        rule.waitForText("Signed in as", substring = true)
        return Backend.call("GET", "/api/me", TokenStore.getToken(ctx)).getString("player_id")
            .also { rule.waitForText("Signed in as $it") }
    }
    private fun byPhone(phone: String): String {
        type("Phone number", phone)
        click("Send code")
        type("6-digit code", Backend.otpFor(phone))
        return signedIn()
    }
    /**
     * Polls the backend log file for up to five seconds; its path comes from a system property,
     * which must be set or the !! throws.
     */
    private fun logged(line: String) =
        rule.waitUntil(5_000) { File(System.getProperty("pelnenix.api.log")!!).readText().contains(line) }
    /**
     * Builds an account with id r<n> and, by default, token t<n>, so account(1) holds token t1.
     */
    private fun account(n: Int, token: String = "t$n") = StoredAccount("r$n", "", null, null, token)

    @Test
    fun signsInByPhoneAfterAWrongCode() {
        profile()
        type("Phone number", "+919830000001")
        click("Send code")
        type("6-digit code", "000000")
        rule.waitForText("That code is not right", substring = true)
        rule.onNodeWithText("6-digit code").performTextReplacement(Backend.otpFor("+919830000001"))
        signedIn()
    }

    @Test
    fun signsInWithGoogle() {
        profile()
        try {
            System.clearProperty("pelnenix.google.account")
            click("Continue with Google") // cancelled: clears loading, so the next tap runs
            System.setProperty("pelnenix.google.account", "nobody")
            click("Continue with Google")
            rule.waitForText("No Google account nobody on this device.")
            System.setProperty("pelnenix.google.account", "gina3@example.com")
            click("Continue with Google")
            signedIn()
        } finally {
            System.clearProperty("pelnenix.google.account")
        }
    }

    @Test
    fun addsSwitchesAndSignsOutAccounts() {
        val tokenA = Backend.signIn("+919830000041")
        TokenStore.saveToken(ctx, tokenA) // as the login gate does
        profile(signIn = false)
        val a = signedIn()
        menu("Accounts")
        click("Add account")
        val b = byPhone("+919830000042")
        menu("Accounts")
        // Tapping the first account's id in the roster switches back to it.
        click(a)
        rule.waitForText("Signed in as $a")
        menu("Sign out")
        rule.waitForText("Signed in as $b")
        // Signing out the active account ends its token on the server, and the app falls back to
        // the account that remains.
        assertEquals("Please sign in again.", Backend.call("GET", "/api/me", tokenA).getString("error"))
        menu("Accounts")
        click("Sign out")
        rule.waitForText("Please sign in to view your profile.")
    }

    @Test
    fun deletesTheAccount() {
        TokenStore.saveToken(ctx, Backend.signIn("+919830000051"))
        profile(signIn = false)
        val id = signedIn()
        menu("Delete account")
        type("Type DELETE", "delete")
        type("Optional reason", "Testing")
        click("Delete account")
        rule.waitForText("Please sign in to view your profile.")
        logged("deleted $id: Testing")
        // Deleting the account also empties the stored roster.
        assertEquals(emptyList<StoredAccount>(), AccountStore.accounts(ctx))
    }

    @Test
    fun registersThePushTokenOnSignInAndRotation() {
        profile()
        val id = byPhone("+919830000006")
        // The log line shows the device token was sent for this player right after sign-in.
        logged("device ${FirebaseMessaging.getInstance().token.result} registered for $id")
        Robolectric.setupService(PelnenixMessagingService::class.java).onNewToken("fcm-rotated-3")
        logged("device fcm-rotated-3 registered for $id")
    }

    @Test
    fun keepsAtMostFiveAccountsAndHandsOverOnRemoval() {
        (1..5).forEach { AccountStore.upsertAndActivate(ctx, account(it)) }
        // Five accounts fill the roster, so a sixth is refused with RosterFull.
        assertEquals(AddAccountResult.RosterFull, AccountStore.upsertAndActivate(ctx, account(6)))
        // Reaching the same limit through the sign-in helper shows a toast that starts with the
        // limit message.
        runBlocking { addSignedInAccount(ctx, Backend.signIn("+919830000061"), {}, ProfileRepository(), mutableStateOf(true), mutableStateOf(emptyList())) }
        assertEquals(true, getTextOfLatestToast().startsWith("You can only keep 5 accounts on this device."))
        // Removing r5, the active account, hands over to r1. Removing r3 afterwards keeps r1
        // active with its token t1 stored.
        assertEquals(account(1), AccountStore.remove(ctx, "r5")) // the active one
        assertEquals(account(1), AccountStore.remove(ctx, "r3"))
        assertEquals("t1", TokenStore.getToken(ctx))
    }

    @Test
    fun switchingToARevokedTokenDropsThatAccount() {
        val good = StoredAccount("g", "", null, null, Backend.signIn("+919830000071"))
        val stale = StoredAccount("s", "", "stale", null, Backend.signIn("+919830000072"))
        Backend.call("POST", "/api/auth/logout", stale.token)
        // The stale account is added first and the good one last, so the good one is active before
        // the switch.
        listOf(stale, good).forEach { AccountStore.upsertAndActivate(ctx, it) }
        var changed = false
        val open = mutableStateOf(true)
        // Switching to a logged-out token must report a change, drop that account and fall back to
        // the good account's token, with a toast naming the stale username.
        runBlocking { switchAccount(ctx, stale, { changed = true }, {}, ProfileRepository(), open, open, mutableStateOf(emptyList())) }
        assertEquals(listOf(true, listOf(good), good.token), listOf(changed, AccountStore.accounts(ctx), TokenStore.getToken(ctx)))
        assertEquals("@stale was signed out. Add the account again to use it.", getTextOfLatestToast())
        // Leaving the screen while the profile is fetched keeps the account.
        runBlocking {
            // Started undispatched, so switchAccount runs up to its first suspension before the
            // cancel lands mid-fetch.
            launch(start = UNDISPATCHED) {
                switchAccount(ctx, good, {}, {}, ProfileRepository(), open, open, mutableStateOf(emptyList()))
            }.cancel()
        }
        assertEquals(listOf(good), AccountStore.accounts(ctx))
    }
}
