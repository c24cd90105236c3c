package com.pelnenix.app.data

/**
 * A stored account, identified by [playerId] and holding its [token]. Never holds a password.
 */
data class StoredAccount(
    val playerId: String,
    val name: String,
    val username: String?,
    val avatar: String?,
    val token: String
) {
    /** `@username` when set, otherwise the player id. */
    val handleOrId: String get() = username?.let { "@$it" } ?: playerId
}
