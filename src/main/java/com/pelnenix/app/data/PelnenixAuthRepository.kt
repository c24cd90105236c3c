package com.pelnenix.app.data

import org.json.JSONObject

/** Sessions with the Pelnenix backend. */
class PelnenixAuthRepository {

    /** POST /api/auth/otp/request: the backend texts a one-time code to [phone]. Throws with the server's text. */
    suspend fun requestOtp(phone: String) {
        Http.request("POST", "/api/auth/otp/request", body = JSONObject().put("phone", phone)).orThrow()
    }

    /** POST /api/auth/otp/verify: the session token for [phone] and its [code]. Throws with the server's text. */
    suspend fun verifyOtp(phone: String, code: String): String =
        Http.request("POST", "/api/auth/otp/verify", body = JSONObject().put("phone", phone).put("code", code))
            .orThrow().json().getString("token")

    /** POST /api/auth/google: the session token for a Google [idToken]. Throws with the server's text. */
    suspend fun signInWithGoogle(idToken: String): String =
        Http.request("POST", "/api/auth/google", body = JSONObject().put("id_token", idToken))
            .orThrow().json().getString("token")

    /** POST /api/auth/logout: revokes [token]. Throws when the server can't be reached. */
    suspend fun logout(token: String) {
        Http.request("POST", "/api/auth/logout", token)
    }
}
