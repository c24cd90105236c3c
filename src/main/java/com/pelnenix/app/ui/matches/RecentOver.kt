package com.pelnenix.app.ui.matches

data class RecentOver(val label: String, val runs: Int, val balls: List<String>)
