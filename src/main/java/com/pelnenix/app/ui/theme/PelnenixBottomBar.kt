package com.pelnenix.app.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Dimensions of the bottom bar. */
object PelnenixBottomBar {
    val height: Dp = 56.dp
}
