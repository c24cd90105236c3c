/*
 * A join request from the incoming list; the match title defaults to empty.
 */
package com.pelnenix.app.data

data class IncomingJoinRequest(
    val id: Long,
    val playerName: String,
    val matchTitle: String = "",
)
