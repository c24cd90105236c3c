package com.pelnenix.app.push

import android.content.Context
import com.google.firebase.messaging.FirebaseMessaging
import com.pelnenix.app.data.NotificationRepository
import com.pelnenix.app.data.TokenStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Registers this device's FCM token with the notification backend, only while signed in.
 * Registration runs both from [syncToken] and on FCM token rotation [onNewToken].
 * Failures are swallowed.
 */
object PushRegistrar {

    /**
     * SupervisorJob keeps one failed launch from cancelling this scope for later registrations.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val repository = NotificationRepository()

    /** Fetch the device's current FCM token and register it. No-op unless signed in. */
    fun syncToken(context: Context) {
        val appContext = context.applicationContext
        val auth = TokenStore.getToken(appContext)
        if (!TokenStore.isSignedIn(auth)) return
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            val fcm = if (task.isSuccessful) task.result else null
            if (!fcm.isNullOrBlank()) {
                register(auth!!, fcm)
            }
        }
    }

    /** Re-register a rotated FCM token. No-op unless signed in. */
    fun onNewToken(context: Context, fcmToken: String) {
        val auth = TokenStore.getToken(context.applicationContext)
        // A blank rotated token is ignored rather than registered.
        if (!TokenStore.isSignedIn(auth) || fcmToken.isBlank()) return
        register(auth!!, fcmToken)
    }

    private fun register(auth: String, fcmToken: String) {
        scope.launch {
            // runCatching discards any exception, so a failed registration is neither retried nor
            // reported.
            runCatching { repository.registerDevice(auth, fcmToken) }
        }
    }
}
