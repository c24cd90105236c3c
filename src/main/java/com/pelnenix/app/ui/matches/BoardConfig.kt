package com.pelnenix.app.ui.matches

/** Board setup of a match scored by points, sets or periods; [sport] picks its screen. */
data class BoardConfig(val sport: String)
