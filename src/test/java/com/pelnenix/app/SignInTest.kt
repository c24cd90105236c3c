package com.pelnenix.app

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider.getApplicationContext
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.messaging.FirebaseMessaging
import com.pelnenix.app.data.TokenStore
import com.pelnenix.app.push.PelnenixMessagingService
import org.json.JSONObject
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import java.io.File

fun ComposeTestRule.openProfile() =
    onNode(hasText("Profile") and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).performClick()

/** Types [phone] and the code the stand-in sent into the open login form; returns the player id. */
fun ComposeTestRule.signInByPhone(phone: String): String {
    onNodeWithText("Phone number").performTextInput(phone)
    onNodeWithText("Send code").performClick()
    waitForText("6-digit code").performTextInput(Backend.otpFor(phone))
    return signedInPlayer()
}

/** Waits for the Profile tab's signed-in line and returns the active player id from the stand-in. */
fun ComposeTestRule.signedInPlayer(): String {
    waitForText("Signed in as", substring = true)
    val id = me().getString("player_id")
    onNodeWithText("Signed in as $id").assertExists()
    return id
}

fun me(): JSONObject = Backend.call("GET", "/api/me", TokenStore.getToken(getApplicationContext()))

fun ComposeTestRule.waitForLog(line: String) =
    waitUntil(5_000) { File(System.getProperty("pelnenix.api.log")!!).readText().contains(line) }

@RunWith(AndroidJUnit4::class)
class SignInTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun signsInByPhoneAfterAWrongCode() {
        rule.openProfile()
        rule.onNodeWithText("Sign in").performClick()
        rule.onNodeWithText("Phone number").performTextInput("+919830000001")
        rule.onNodeWithText("Send code").performClick()
        rule.waitForText("6-digit code").performTextInput("000000")
        rule.waitForText("That code is not right", substring = true)
        rule.onNodeWithText("6-digit code").performTextReplacement(Backend.otpFor("+919830000001"))
        rule.signedInPlayer()
    }
}
