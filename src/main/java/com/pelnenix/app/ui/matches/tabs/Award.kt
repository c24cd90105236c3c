package com.pelnenix.app.ui.matches.tabs

/**
 * Internal, so the tabs of this package can use it.
 */
internal enum class Award { BATTER, BOWLER }
