/*
 * Holds a label, value text and icon; board and percent are optional integers, and percent
 * defaults to null.
 */
package com.pelnenix.app.ui.main

import androidx.compose.ui.graphics.vector.ImageVector

internal data class RankChip(
    val label: String,
    val value: String,
    val icon: ImageVector,
    val board: Int?,
    val percent: Int? = null,
)
