package com.pelnenix.app.ui.main.eventdetail

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.Dialog
import com.pelnenix.app.data.ScheduleEntry
import com.pelnenix.app.ui.theme.PelnenixColors
import com.pelnenix.app.ui.theme.PelnenixSpacing
import com.pelnenix.app.ui.theme.PelnenixTypography

@Composable
fun EventScheduleSheet(schedule: List<ScheduleEntry>, onDismiss: () -> Unit) {
    Dialog(onDismissRequest = onDismiss) {
        Surface(color = PelnenixColors.surface) {
            Column(Modifier.padding(PelnenixSpacing.medium)) {
                Text(text = "Schedule", style = PelnenixTypography.sectionTitle.copy(color = PelnenixColors.textPrimary))
                schedule.forEach { entry ->
                    Text(text = "${entry.time}  ${entry.title}", style = PelnenixTypography.titleMedium.copy(color = PelnenixColors.textPrimary))
                    Text(text = entry.description, style = PelnenixTypography.bodyMedium.copy(color = PelnenixColors.textSecondary))
                }
                TextButton(onClick = onDismiss) { Text("Close") }
            }
        }
    }
}
