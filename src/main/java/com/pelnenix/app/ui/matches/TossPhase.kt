package com.pelnenix.app.ui.matches

/** Stages of the toss screen. */
internal enum class TossPhase { SETUP, LINEUP, COUNTDOWN, STARTING }
