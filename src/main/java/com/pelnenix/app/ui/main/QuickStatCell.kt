package com.pelnenix.app.ui.main

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * One stat tile. [display] turns a value on the way to [target]
 * into the text shown on the tile.
 */
internal data class QuickStatCell(
    val icon: ImageVector,
    val tint: Color,
    val target: Float,
    val display: (Float) -> String,
    val label: String,
)
