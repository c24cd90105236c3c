package com.pelnenix.app.ui.matches.tabs

import androidx.compose.ui.graphics.Color

/**
 * Internal, so the tabs of this package can use it.
 */
internal data class Legend(val color: Color, val label: String)
