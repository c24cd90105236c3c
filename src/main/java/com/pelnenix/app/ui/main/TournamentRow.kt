/*
 * Holds one tournament entry, pairing its status text with a display colour.
 */
package com.pelnenix.app.ui.main

import androidx.compose.ui.graphics.Color

internal data class TournamentRow(
	val title: String,
	val status: String,
	val desc: String,
	val date: String,
	val statusColor: Color
)
