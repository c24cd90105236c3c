package com.pelnenix.app.ui.matches

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

@Composable
fun MatchViewersSheet(
    total: Int,
    viewers: List<String>,
    onClose: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onClose,
        confirmButton = { TextButton(onClick = onClose) { Text("Close") } },
        title = { Text("$total watching") },
        text = { Column { viewers.forEach { Text(it) } } },
    )
}
