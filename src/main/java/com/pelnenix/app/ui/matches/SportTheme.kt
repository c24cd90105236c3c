package com.pelnenix.app.ui.matches

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/** A sport's label, icon and accent palette. */
data class SportTheme private constructor(
    val label: String,
    val icon: ImageVector,

    val cardTop: Color,
    val cardBottom: Color,
    val deep: Color,
    val soft: Color,
    val spark: Color,
)
