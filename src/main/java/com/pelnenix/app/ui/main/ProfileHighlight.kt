/*
 * Pairs a vector icon and its tint colour with a value text and its label.
 */
package com.pelnenix.app.ui.main

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

internal data class ProfileHighlight(
    val icon: ImageVector,
    val tint: Color,
    val value: String,
    val label: String,
)
