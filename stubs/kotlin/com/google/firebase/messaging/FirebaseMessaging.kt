// Stand-in for Firebase Cloud Messaging: only what the app calls; the token is a random id per process.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.google.android.gms.tasks.Task
import java.util.UUID

class FirebaseMessaging private constructor() {
    private val installToken: String by lazy { "fcm-" + UUID.randomUUID() }

    /**
     * Each read gives an already completed Task, whereas Firebase fetches the token
     * asynchronously.
     */
    val token: Task<String> get() = Task(installToken)

    companion object {
        private val instance = FirebaseMessaging()
        @JvmStatic fun getInstance(): FirebaseMessaging = instance
    }
}

class RemoteMessage(
    val data: Map<String, String> = emptyMap(),
    val notification: Notification? = null,
) {
    class Notification(val title: String?, val body: String?)
}

abstract class FirebaseMessagingService : Service() {
    open fun onNewToken(token: String) {}
    open fun onMessageReceived(message: RemoteMessage) {}
    override fun onBind(intent: Intent?): IBinder? = null
}
