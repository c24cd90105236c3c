/*
 * Holds fixed ARGB colour constants for the Game Hub screens, grouped as page basics and three
 * numbered sets of bar, chip and ring colours.
 */
package com.pelnenix.app.ui.main

import androidx.compose.ui.graphics.Color

/** Fixed colours of the Game Hub screens. */
internal object GameHubColors {
    val Red = Color(0xFFE8315A)
    val BgPage = Color(0xFFEBEBF0)
    val Surface = Color(0xFFFFFFFF)
    val Divider = Color(0xFFEBEBEF)
    val Text1 = Color(0xFF0A0A0A)
    val Text2 = Color(0xFF5A5A6A)
    val Text3 = Color(0xFF9A9AA8)
    val TextTab = Color(0xFFA0A0AE)

    /**
     * Each numbered bar has a background and a matching border colour.
     */
    val Bar1Bg = Color(0xFFFFF8E6)
    val Bar1Bdr = Color(0xFFF0D58A)
    val Bar2Bg = Color(0xFFF5F5F8)
    val Bar2Bdr = Color(0xFFDCDCE6)
    val Bar3Bg = Color(0xFFFAF8F5)
    val Bar3Bdr = Color(0xFFE0D0B8)

    /**
     * Chips come as background and text pairs, numbered like the bars.
     */
    val Chip1Bg = Color(0xFFEAB308)
    val Chip1Tx = Color(0xFF5A3F00)
    val Chip2Bg = Color(0xFFDCDCE6)
    val Chip2Tx = Color(0xFF3A3A52)
    val Chip3Bg = Color(0xFFE0D0B8)
    val Chip3Tx = Color(0xFF6E4820)

    val Ring1 = Color(0xFFEAB308)
    val Ring2 = Color(0xFFC5C5D0)
    val Ring3 = Color(0xFFC8A878)
}
