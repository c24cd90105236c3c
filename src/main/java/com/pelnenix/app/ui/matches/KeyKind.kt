/*
 * Lists the scoring key kinds that thud maps one to one onto sounds.
 */
package com.pelnenix.app.ui.matches

internal enum class KeyKind { DOT, RUN, FOUR, SIX, WICKET, EXTRA, UNDO }
