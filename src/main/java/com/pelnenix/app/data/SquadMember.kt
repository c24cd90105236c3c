/*
 * Squad member record where an empty avatar means none and every flag defaults to false.
 */
package com.pelnenix.app.data

data class SquadMember(
    val id: String,
    val name: String,
    val avatar: String = "",      // empty = none
    val isVerified: Boolean = false,
    val isGuest: Boolean = false,
    val isCaptain: Boolean = false,
    val isViceCaptain: Boolean = false
)
