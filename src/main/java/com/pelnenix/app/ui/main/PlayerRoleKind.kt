package com.pelnenix.app.ui.main

/** A player's main discipline, with its display label. */
internal enum class PlayerRoleKind(val label: String) {
    BATTER("Batter"),
    BOWLER("Bowler"),
    /**
     * Show label, not name: the constant names lack the hyphen and casing.
     */
    ALLROUNDER("All-rounder"),
}
