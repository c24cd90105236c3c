/*
 * Drives the inbox and support chat through the running activity in three cases: a signed-in
 * player browsing threads and starting a chat, a signed-out visitor seeing the sign-in prompts,
 * and a signed-in player writing to support. Each flow taps the node that has the text Inbox and a
 * click action, then waits on visible text. The support test also posts a reply to the backend
 * under a second sign-in, and that reply has to reach the chat screen that is already open.
 */
package com.pelnenix.app

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.json.JSONObject
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
class InboxTest {
    /**
     * Order 0 makes this the outer rule, so its sign-in is in place before the inner rule launches
     * the activity.
     */
    @get:Rule(order = 0) val signedIn = SignedIn("+919800000081")
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun listsThreadsAndMessagesPlayersWhoFollowBack() {
        rule.onNode(hasText("Inbox") and hasClickAction()).performClick()
        rule.waitForText("See you at the nets")
        rule.onNodeWithText("New message").performClick()
        rule.waitForText("Tara Bose").performClick()
        // Picking a player who does not follow back shows this toast instead of opening a chat, so
        // the picker stays open for the next pick.
        rule.waitUntil { ShadowToast.getTextOfLatestToast() == "You can message players who follow you back." }
        rule.onNodeWithText("Vikram Nair").performClick()
        rule.waitForText("See you at the nets")
        rule.onNodeWithText("Send").assertExists()
        rule.onNodeWithText("Back").performClick()
        // Waiting for the non-mutual player's name to disappear confirms that the picker has
        // closed before the thread list is checked.
        rule.waitUntil { rule.onAllNodes(hasText("Tara Bose")).fetchSemanticsNodes().isEmpty() }
        rule.waitForText("See you at the nets") // the threads again
    }
}

@RunWith(AndroidJUnit4::class)
class InboxSignedOutTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun inboxAndSupportSaySignedOut() {
        rule.onNode(hasText("Inbox") and hasClickAction()).performClick()
        rule.waitForText("Couldn't load your messages. Sign in and try again.")
        rule.onNodeWithText("Support").performClick()
        rule.waitForText("Sign in to chat with support.")
    }
}

@RunWith(AndroidJUnit4::class)
class SupportChatTest {
    @get:Rule(order = 0) val signedIn = SignedIn("+919800000085")
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun writesToSupportAndSeesTheReply() {
        rule.onNode(hasText("Inbox") and hasClickAction()).performClick()
        rule.onNodeWithText("Support").performClick()
        rule.waitForText("Bookings and payments", substring = true).performClick()
        rule.onNode(hasSetTextAction()).performTextInput("My refund is late")
        rule.onNodeWithText("Send").performClick()
        rule.waitForText("You") // the label of one's own sent message
        val reply = JSONObject().put("player_id", "p85").put("body", "Refunded today")
        Backend.call("POST", "/api/support/admin/replies", Backend.signIn("+919800000090"), reply)
        rule.waitForText("Refunded today")
    }
}
