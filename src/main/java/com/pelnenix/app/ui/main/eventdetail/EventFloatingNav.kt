package com.pelnenix.app.ui.main.eventdetail

import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import com.pelnenix.app.ui.theme.PelnenixColors
import com.pelnenix.app.ui.theme.PelnenixTypography

@Composable
fun EventFloatingNav(onBack: () -> Unit, title: String, collapseProgress: Float) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = onBack) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = PelnenixColors.textPrimary)
        }
        if (collapseProgress >= 1f) {
            Text(text = title, style = PelnenixTypography.titleMedium.copy(color = PelnenixColors.textPrimary), maxLines = 1)
        }
    }
}
