/*
 * One match against an opponent, with meta text, a win flag, the player line and a mom flag.
 */
package com.pelnenix.app.ui.main

internal data class ProfileMatch(
    val opponent: String,
    val meta: String,
    val won: Boolean,
    val playerLine: String,
    val mom: Boolean,
)
