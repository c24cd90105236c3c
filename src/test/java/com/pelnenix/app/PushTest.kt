/*
 * Feeds two push messages to the messaging service and checks what it posts. A data-only message
 * with a title but no body posts nothing, while one that carries a notification posts a single
 * notification on the app's channel. Launching the activity from that notification's content
 * intent must select the Inbox tab and consume the pending deep link, so a later recreation keeps
 * the tab the user picked.
 */
package com.pelnenix.app

import android.app.NotificationManager
import android.content.Context
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.messaging.RemoteMessage
import com.pelnenix.app.push.DeepLinkState
import com.pelnenix.app.push.PelnenixMessagingService
import com.pelnenix.app.push.PushNotifications
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class PushTest {
    /**
     * An empty compose rule lets the test launch the activity itself from the notification's
     * intent.
     */
    @get:Rule val rule = createEmptyComposeRule()

    @Test
    fun pushShowsANotificationThatOpensItsTabAndOneWithoutBodyShowsNothing() {
        val service = Robolectric.setupService(PelnenixMessagingService::class.java)
        service.onMessageReceived(RemoteMessage(mapOf("title" to "Match starts", "deep_link" to "pelnenix://gamehub")))
        service.onMessageReceived(RemoteMessage(mapOf("deep_link" to "pelnenix://inbox/1"), RemoteMessage.Notification("Vikram Nair", "Hi")))
        val manager = ApplicationProvider.getApplicationContext<Context>().getSystemService(NotificationManager::class.java)
        // single() fails unless exactly one notification was posted, which shows the body-less
        // message was dropped.
        val posted = shadowOf(manager).allNotifications.single()
        assertEquals(PushNotifications.CHANNEL_ID, posted.channelId)
        ActivityScenario.launch<MainActivity>(shadowOf(posted.contentIntent).savedIntent).use {
            rule.onNode(hasText("Inbox") and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).assertIsSelected()
            // The handled link must be cleared from the shared pending state.
            assertNull(DeepLinkState.pending.value)
            rule.onNode(hasText("Home") and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).performClick()
            it.recreate() // a rotation does not follow the link again
            rule.onNode(hasText("Home") and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).assertIsSelected()
        }
    }
}
