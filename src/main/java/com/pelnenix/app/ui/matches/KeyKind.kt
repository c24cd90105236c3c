package com.pelnenix.app.ui.matches

/** Kinds of key on the cricket scoring keypad. */
internal enum class KeyKind { DOT, RUN, FOUR, SIX, WICKET, EXTRA, UNDO }
