package com.pelnenix.app.ui.main

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.pelnenix.app.OrderSummary
import com.pelnenix.app.ui.theme.PelnenixColors
import com.pelnenix.app.ui.theme.PelnenixSpacing
import com.pelnenix.app.ui.theme.PelnenixTypography

// Temporary body: filled by the issue "Events and ticket orders work end to end".
@Composable
fun OrderSummaryScreen(orderSummary: OrderSummary, onBack: () -> Unit) {
    Column(Modifier.fillMaxSize().padding(PelnenixSpacing.medium)) {
        TextButton(onClick = onBack) { Text("Back") }
        Text(text = "Order summary", style = PelnenixTypography.titleLarge.copy(color = PelnenixColors.textPrimary))
    }
}
