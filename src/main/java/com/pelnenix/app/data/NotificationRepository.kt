package com.pelnenix.app.data

import org.json.JSONObject

/** Push registration with the backend. */
class NotificationRepository {

    /** POST /api/devices: this device's push token for the signed-in player. Throws when it can't be saved. */
    suspend fun registerDevice(authToken: String, fcmToken: String) {
        val body = JSONObject().put("fcm_token", fcmToken).put("platform", "android")
        Http.request("POST", "/api/devices", authToken, body).orThrow()
    }
}
