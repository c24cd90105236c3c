package com.pelnenix.app.ui.matches.tabs

/**
 * Private top-level, so only code in this file can use it.
 */
private enum class Award { BATTER, BOWLER }
