package com.pelnenix.app.ui.main

import androidx.compose.ui.graphics.vector.ImageVector

/** مدل ساده یک تب */
internal data class TabInfo(
    val title: String,
    val icon: ImageVector
)
