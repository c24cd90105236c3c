/*
 * The server's reply to match creation: id, privacy flag, join code.
 */
package com.pelnenix.app.data

data class CreatedMatch(
    val matchId: Long,
    val isPrivate: Boolean,
    val joinCode: String,
)
