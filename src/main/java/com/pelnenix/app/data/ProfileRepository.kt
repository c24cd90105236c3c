/*
 * Wraps the signed-in player's own endpoints. fetchMe and uploadAvatar leave failures to the
 * caller; the other calls fold them into a status, false or null.
 */
package com.pelnenix.app.data

import org.json.JSONObject

class ProfileRepository {

    suspend fun fetchMe(token: String): PlayerProfile =
        PlayerProfile.fromJson(Http.request("GET", "/api/me", token).orThrow().json())

    suspend fun profileStatus(token: String): ProfileStatus {
        val reply = orNull { Http.request("GET", "/api/me/profile-status", token) }
            ?: return ProfileStatus.Unavailable("Couldn't reach the server. Check your connection.")
        // 401 is checked before ok, so an expired session reads as NeedsLogin, not Unavailable; a
        // complete flag that is false, missing or unreadable gives Incomplete.
        return when {
            reply.code == 401 -> ProfileStatus.NeedsLogin
            !reply.ok -> ProfileStatus.Unavailable(reply.error("Couldn't check your profile."))
            orNull { reply.json().optBoolean("complete") } == true -> ProfileStatus.Complete
            else -> ProfileStatus.Incomplete
        }
    }

    suspend fun update(token: String, name: String, username: String?, bio: String?): Boolean = orNull {
        // org.json drops a key put with null, so a null username is left out of the body, while a
        // null bio is sent as an empty string.
        Http.request("PUT", "/api/me", token, JSONObject().put("name", name).put("username", username).put("bio", bio.orEmpty())).ok
    } ?: false

    suspend fun account(token: String): Pair<AccountInfo, List<BookingLite>>? = orNull {
        val j = Http.request("GET", "/api/me/account", token).orThrow().json()
        AccountInfo(j.optString("name"), j.optString("email"), j.optString("phone")) to
            j.objects("bookings").map { BookingLite(it.optInt("id"), it.optString("title"), it.optString("date"), it.optString("status")) }
    }

    suspend fun uploadAvatar(token: String, bytes: ByteArray, mimeType: String) {
        Http.send("POST", "/api/me/avatar", token, bytes, mimeType).orThrow()
    }
}
