package com.pelnenix.app.ui.matches

/** The last batter out, with the runs and balls of that innings. */
data class LastWicket(val batter: String, val runs: Int, val balls: Int)
