package com.pelnenix.app.data

import org.json.JSONObject

/** The signed-in player's own profile. */
class ProfileRepository {

    /** GET /api/me. Throws when it can't be loaded, including an expired session. */
    suspend fun fetchMe(token: String): PlayerProfile =
        PlayerProfile.fromJson(Http.request("GET", "/api/me", token).orThrow().json())

    /** PUT /api/me with `{name, username, bio}`. Throws with the server's text when it is not saved. */
    suspend fun updateProfile(token: String, name: String, username: String, bio: String?): PlayerProfile {
        val body = org.json.JSONObject().put("name", name).put("username", username).put("bio", bio ?: "")
        return PlayerProfile.fromJson(Http.request("PUT", "/api/me", token, body).orThrow().json())
    }

    /** GET /api/me/profile-status, answering `{complete}`. */
    suspend fun profileStatus(token: String): ProfileStatus {
        val reply = orNull { Http.request("GET", "/api/me/profile-status", token) }
            ?: return ProfileStatus.Unavailable("Couldn't reach the server. Check your connection.")
        return when {
            reply.code == 401 -> ProfileStatus.NeedsLogin
            !reply.ok -> ProfileStatus.Unavailable(reply.error("Couldn't check your profile."))
            orNull { reply.json().optBoolean("complete") } == true -> ProfileStatus.Complete
            else -> ProfileStatus.Incomplete
        }
    }

    /** POST /api/me/profile with `{name, bio}`. */
    suspend fun update(token: String, name: String, bio: String?): Boolean =
        orNull { Http.request("POST", "/api/me/profile", token, JSONObject().put("name", name).put("bio", bio.orEmpty())).ok } ?: false

    /** GET /api/me/account: the contact details and the bookings. Null on failure. */
    suspend fun account(token: String): Pair<AccountInfo, List<BookingLite>>? = orNull {
        val j = Http.request("GET", "/api/me/account", token).orThrow().json()
        AccountInfo(j.optString("name"), j.optString("email"), j.optString("phone")) to
            j.objects("bookings").map { BookingLite(it.optInt("id"), it.optString("title"), it.optString("date"), it.optString("status")) }
    }

    /** POST /api/me/avatar with the image itself as the body. Throws when it is not saved. */
    suspend fun uploadAvatar(token: String, bytes: ByteArray, mimeType: String) {
        Http.send("POST", "/api/me/avatar", token, bytes, mimeType).orThrow()
    }
}
