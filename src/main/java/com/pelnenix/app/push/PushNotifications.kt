/*
 * Posts a local notification that opens MainActivity carrying an optional deep link. Each call
 * draws a fresh id from a process-wide counter and uses it both as the notification id and as the
 * PendingIntent request code.
 */
package com.pelnenix.app.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.pelnenix.app.MainActivity
import java.util.concurrent.atomic.AtomicInteger

object PushNotifications {
    const val CHANNEL_ID = "pelnenix_default"
    const val EXTRA_DEEP_LINK = "deep_link"

    private val nextId = AtomicInteger(1)

    fun show(context: Context, title: String, body: String, deepLink: String?) {
        val manager = context.getSystemService(NotificationManager::class.java) ?: return
        // Notification channels exist from Android O on; re-creating an existing channel doesn't
        // reset it, so this can run on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT),
            )
        }
        val id = nextId.getAndIncrement()
        val open = Intent(context, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .putExtra(EXTRA_DEEP_LINK, deepLink)
        // A distinct request code keeps each tap intent separate, so FLAG_UPDATE_CURRENT can't
        // overwrite another notification's deep link; FLAG_IMMUTABLE is required from Android 12.
        val tap = PendingIntent.getActivity(
            context, id, open,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(context.applicationInfo.icon.takeIf { it != 0 } ?: android.R.drawable.ic_dialog_info)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setContentIntent(tap)
            .setAutoCancel(true)
            .build()
        manager.notify(id, notification)
    }
}
