package com.pelnenix.app.ui.matches

/** The current partnership: runs and balls. */
data class Partnership(val runs: Int, val balls: Int)
