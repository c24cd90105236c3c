/*
 * Pairs a color with a label, visible only inside this file.
 */
package com.pelnenix.app.ui.matches.tabs

import androidx.compose.ui.graphics.Color

private data class Legend(val color: Color, val label: String)
