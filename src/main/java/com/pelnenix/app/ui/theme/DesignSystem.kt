package com.pelnenix.app.ui.theme

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

fun Modifier.premiumGlassBackground(
    cornerRadius: Dp = PelnenixRadius.large,
    surfaceColor: Color = PremiumColors.glassPrimary
): Modifier = composed {
    val shape = RoundedCornerShape(cornerRadius)
    // Clip comes first so the background and border are confined to the rounded shape. No blur here:
    // Modifier.blur would blur the surface's own text and icons, not what lies behind it.
    clip(shape)
        .background(surfaceColor)
        .border(1.dp, PremiumColors.glassBorder, shape)
}
