// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging): the push service cannot be
// reached here. Only the members the app calls. The device token is a random id made once per
// install (this process), not a constant.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.google.android.gms.tasks.Task
import java.util.UUID

class FirebaseMessaging private constructor() {
    private val installToken: String by lazy { "fcm-" + UUID.randomUUID() }

    val token: Task<String> get() = Task(installToken)

    companion object {
        private val instance = FirebaseMessaging()
        @JvmStatic fun getInstance(): FirebaseMessaging = instance
    }
}

/** What a push carries: its data payload and, when sent as one, its notification part. */
class RemoteMessage(
    val data: Map<String, String> = emptyMap(),
    val notification: Notification? = null,
) {
    class Notification(val title: String?, val body: String?)
}

/** The service the push service hands new tokens and messages to. */
abstract class FirebaseMessagingService : Service() {
    open fun onNewToken(token: String) {}
    open fun onMessageReceived(message: RemoteMessage) {}
    override fun onBind(intent: Intent?): IBinder? = null
}
