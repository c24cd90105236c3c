package com.pelnenix.app.push

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.pelnenix.app.R

/**
 * Receives FCM pushes and token rotations. Title and body come from the notification payload,
 * falling back to the data payload; a push without a body is ignored.
 */
class PelnenixMessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        // FCM rotated the device token -> re-register it.
        PushRegistrar.onNewToken(this, token)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        val data = message.data
        // Falls back to the app name, so a shown push always has a title.
        val title = message.notification?.title ?: data["title"] ?: getString(R.string.app_name)
        // The return exits early, so a push without any body shows nothing.
        val body = message.notification?.body ?: data["body"] ?: return
        // May be null; it is passed on unchanged.
        val deepLink = data["deep_link"]
        PushNotifications.show(this, title, body, deepLink)
    }
}
