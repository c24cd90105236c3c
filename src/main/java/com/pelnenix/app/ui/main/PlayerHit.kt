/*
 * Immutable value holding a player's name, role and team, all as strings.
 */
package com.pelnenix.app.ui.main

internal data class PlayerHit(val name: String, val role: String, val team: String)
