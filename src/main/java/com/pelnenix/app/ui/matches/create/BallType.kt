package com.pelnenix.app.ui.matches.create

/** The 7 ball types a cricket match can be played with. */
enum class BallType(val label: String, val serverValue: String) {
    /**
     * label is the display text; serverValue is a separate lowercase key, so relabelling leaves it
     * unchanged.
     */
    TENNIS("Tennis", "tennis"),
    TAPE("Tape Ball", "tape"),
    RUBBER("Rubber", "rubber"),
    CORK("Cork", "cork"),
    SYNTHETIC("Synthetic", "synthetic"),
    LEATHER("Leather", "leather"),
    SEASON("Season", "season"),
}
