package com.pelnenix.app.ui.matches

// One dismissal — the running score and the delivery it fell on.
data class FallOfWicket(
    val wicketNo: Int,
    val score: Int,      // team total at the moment of the wicket
    val over: String,    // "14.3" — over notation where it fell
    val batter: String,  // who got out
)
