/*
 * Drives direct-message threads end to end and checks the thread helpers in isolation. The UI
 * test, signed in as one account, replies, reacts, forwards and unsends through the screen, while
 * a second account acts only through Backend calls and its effects must show up live.
 * ChatRulesTest runs sendPendingMessage, pendingSendAction and unsendMessageAction on plain
 * mutableStateOf holders, with no activity. Those holders stand in for the screen's state.
 */
package com.pelnenix.app

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.pelnenix.app.data.ChatMessage
import com.pelnenix.app.ui.social.PendingMessage
import com.pelnenix.app.ui.social.pendingSendAction
import com.pelnenix.app.ui.social.sendPendingMessage
import com.pelnenix.app.ui.social.unsendMessageAction
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ChatThreadTest {
    /**
     * The lower order makes SignedIn the outer rule, so its setup runs before the compose rule
     * launches MainActivity.
     */
    @get:Rule(order = 0) val signedIn = SignedIn("+919800000086")
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Waiting for the text before clicking lets each step tolerate content that loads
     * asynchronously.
     */
    private fun tap(text: String) = rule.waitForText(text).performClick()

    @Test
    fun repliesReactsForwardsUnsendsAndGetsLiveUpdates() {
        // Also requiring a click action picks the clickable Inbox entry rather than some other
        // node showing the same text.
        rule.onNode(hasText("Inbox") and hasClickAction()).performClick()
        tap("Zoya Khan")
        tap("Are we on for Sunday?")
        tap("Reply")
        rule.onNode(hasSetTextAction()).performTextInput("Yes, 7 am")
        tap("Send")
        // A reply renders as a quoted line, with the arrow, the original sender and the original
        // text.
        rule.waitForText("↪ Zoya Khan: Are we on for Sunday?")
        tap("Are we on for Sunday?")
        tap("👍")
        rule.waitForText("👍 1")
        tap("Yes, 7 am")
        tap("Forward")
        tap("Arjun Patel")
        // A second account signs in so that thread activity comes from the other side.
        val zoya = Backend.signIn("+919800000087")
        // Only the other side reading conversation 2 happens here, and the open thread must then
        // switch to the seen marker without any tap.
        Backend.call("GET", "/api/dm/conversations/2/messages", zoya)
        rule.waitForText("✓✓ Seen")
        // A message posted from the other side must appear in the already open thread.
        Backend.call("POST", "/api/dm/conversations/2/messages", zoya, JSONObject().put("body", "Great, see you"))
        rule.waitForText("Great, see you")
        tap("Yes, 7 am")
        tap("Unsend")
        rule.waitForText("Message unsent")
        tap("Back")
        // The earlier forward went to this contact, so that thread shows the forwarded marker.
        tap("Arjun Patel")
        rule.waitForText("Forwarded")
    }
}

/**
 * Runs without the Android runner, because these helpers only touch Compose state holders and the
 * supplied lambdas.
 */
class ChatRulesTest {
    @Test
    fun failedSendStaysInTheOutboxUntilRetried() = runBlocking {
        val outbox = mutableStateOf(listOf<PendingMessage>())
        val messages = mutableStateOf<List<ChatMessage>?>(null)
        var online = false
        // error() throws while offline, so every send fails until the flag flips, then returns a
        // message with id 7.
        val send: suspend (String, Long?) -> ChatMessage = { body, _ -> if (online) ChatMessage(7, body, true, null) else error("offline") }
        sendPendingMessage(PendingMessage(0, "Hello"), send, outbox, messages)
        val failed = outbox.value.single()
        // A failed send keeps exactly one outbox entry, flagged failed, and leaves the message
        // list unloaded (null).
        assertEquals(true to null, failed.failed to messages.value)
        online = true
        // pendingSendAction returns a function that is invoked at once. coroutineScope waits for
        // anything it launches in this scope before the assertions run.
        coroutineScope { pendingSendAction(this, outbox, failed, send, messages)() }
        // A successful retry empties the outbox and creates the list from null, holding the sent
        // body.
        assertEquals(emptyList<PendingMessage>() to listOf("Hello"), outbox.value to messages.value!!.map { it.body })
    }

    @Test
    fun unsendBlanksTheMessageInPlace() = runBlocking {
        val target = ChatMessage(2, "Oops", true, null)
        val messages = mutableStateOf<List<ChatMessage>?>(listOf(ChatMessage(1, "Hi", false, null), target))
        val info = mutableStateOf<ChatMessage?>(target)
        // The first lambda reports success, so the unsend is applied locally.
        unsendMessageAction({ true }, target, messages, mutableStateOf(target), info, mutableStateOf(""))
        // The unsent message keeps its slot, with an empty body and the unsent flag, and the
        // neighbouring message is untouched.
        assertEquals(listOf("Hi" to false, "" to true), messages.value!!.map { it.body to it.unsent })
        assertEquals(null, info.value)
    }
}
