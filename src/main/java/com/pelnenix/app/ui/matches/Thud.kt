package com.pelnenix.app.ui.matches

/** Kinds of scoring feedback. */
internal enum class Thud { TICK, RUN, FOUR, SIX, WICKET, EXTRA, UNDO }
