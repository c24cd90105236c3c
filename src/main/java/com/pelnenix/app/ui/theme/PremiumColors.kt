package com.pelnenix.app.ui.theme

import androidx.compose.ui.graphics.Color

object PremiumColors {
    val glassPrimary: Color = Color(0xB8FFFFFF)
    val glassBorder: Color = Color(0x59FFFFFF)
}
