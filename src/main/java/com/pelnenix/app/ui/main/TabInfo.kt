package com.pelnenix.app.ui.main

import androidx.compose.ui.graphics.vector.ImageVector

/** A simple model of one tab: its title and icon. */
internal data class TabInfo(
    val title: String,
    val icon: ImageVector
)
