/*
 * Enumerates the three ball outcomes that a celebration burst can mark.
 */
package com.pelnenix.app.ui.matches

internal enum class BurstKind { SIX, FOUR, WICKET }
