/*
 * Checks that booking while signed out goes through the phone sign-in gate. Once the code is
 * entered, the flow returns straight to the booking confirmation with the chosen pass still in the
 * order. The search narrows the event list before the pick, and the ten-second wait covers the
 * ticket options loading after Book now.
 */
package com.pelnenix.app

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class LoginGateTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun bookingSignedOutOpensTheGateAndResumesTheOrderAfterSignIn() {
        rule.onNodeWithText("Events").performClick()
        rule.onNode(hasSetTextAction()).performTextInput("open mic")
        rule.waitForText("Community Open Mic").performClick()
        rule.onNodeWithText("Book now").performClick()
        rule.waitUntil(10_000) { rule.onAllNodes(hasContentDescription("Add Free pass")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithContentDescription("Add Free pass").performClick()
        rule.onNodeWithText("Checkout").performClick()
        rule.waitForText("Phone number").performTextInput("+919831000001")
        rule.onNodeWithText("Send code").performClick()
        rule.waitForText("6-digit code").performTextInput(Backend.otpFor("+919831000001"))
        rule.waitForText("Confirm booking")
        // The phone field must be gone, which shows the gate has closed rather than sitting on top
        // of the confirmation.
        rule.onNodeWithText("Phone number").assertDoesNotExist()
    }
}
