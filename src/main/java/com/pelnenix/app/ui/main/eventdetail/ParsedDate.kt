/*
 * Holds a date already split into day, month and time strings.
 */
package com.pelnenix.app.ui.main.eventdetail

internal data class ParsedDate(val day: String, val month: String, val time: String)
