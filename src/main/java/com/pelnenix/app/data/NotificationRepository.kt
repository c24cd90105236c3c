/*
 * Posts the device's FCM push token, tagged android, with the session token; nothing here catches
 * what orThrow raises.
 */
package com.pelnenix.app.data

import org.json.JSONObject

class NotificationRepository {

    suspend fun registerDevice(authToken: String, fcmToken: String) {
        val body = JSONObject().put("fcm_token", fcmToken).put("platform", "android")
        Http.request("POST", "/api/devices", authToken, body).orThrow()
    }
}
