/*
 * Pairs a sport's name with an emoji string; equality compares both fields.
 */
package com.pelnenix.app.ui.profile

internal data class Sport(val name: String, val emoji: String)
