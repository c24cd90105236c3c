package com.pelnenix.app.data

/** Sessions with the Pelnenix backend. */
class PelnenixAuthRepository {

    /** POST /api/auth/logout: revokes [token]. Throws when the server can't be reached. */
    suspend fun logout(token: String) {
        Http.request("POST", "/api/auth/logout", token)
    }
}
