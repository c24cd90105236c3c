package com.pelnenix.app.ui.matches

/** A finished over: its label, its runs and its ball tokens. */
data class RecentOver(val label: String, val runs: Int, val balls: List<String>)
