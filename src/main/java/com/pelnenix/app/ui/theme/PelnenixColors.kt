package com.pelnenix.app.ui.theme

import androidx.compose.ui.graphics.Color

object PelnenixColors {
    val background: Color = Color(0xFFF5F7FB)
    val surface: Color = Color(0xFFFFFFFF)
    val surfaceMuted: Color = Color(0xFFE9EDF3)
    val borderLight: Color = Color(0xFFE2E8F0)
    val eventsBlue: Color = Color(0xFF2563EB)
    val textPrimary: Color = Color(0xFF0F172A)
    val textSecondary: Color = Color(0xFF475569)
    val textMuted: Color = Color(0xFF94A3B8)
}
