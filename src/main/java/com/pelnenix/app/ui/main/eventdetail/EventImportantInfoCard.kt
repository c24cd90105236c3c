/*
 * Renders event notes as a bordered card with a heading and one bulleted line per note, or renders
 * nothing when the list is empty. The caller's modifier is applied first, then the card fills the
 * width and is inset horizontally by theme spacing. Colours, corner radius and text styles all
 * come from the Pelnenix theme objects.
 */
package com.pelnenix.app.ui.main.eventdetail

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelnenix.app.ui.theme.PelnenixColors
import com.pelnenix.app.ui.theme.PelnenixRadius
import com.pelnenix.app.ui.theme.PelnenixSpacing
import com.pelnenix.app.ui.theme.PelnenixTypography

/** Must-read notes for the event, shown as a bulleted list; nothing is shown when empty. */
@Composable
fun EventImportantInfoCard(
    infoNotes: List<String>,
    modifier: Modifier = Modifier,
) {
    // Returning early emits no composable at all, so an empty list leaves no empty card or heading
    // and takes no space.
    if (infoNotes.isEmpty()) return

    Surface(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = PelnenixSpacing.medium),
        shape = RoundedCornerShape(PelnenixRadius.medium),
        color = PelnenixColors.background,
        border = BorderStroke(1.dp, PelnenixColors.borderLight),
    ) {
        // spacedBy puts a small theme gap between the heading and each bullet, and between
        // bullets, with no extra space after the last one.
        Column(
            modifier = Modifier.padding(PelnenixSpacing.medium),
            verticalArrangement = Arrangement.spacedBy(PelnenixSpacing.small),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = "Important Information",
                style = PelnenixTypography.sectionTitle.copy(color = PelnenixColors.textPrimary),
            )
            // Each note becomes its own Text in list order, prefixed with a bullet and two spaces;
            // duplicate notes are shown twice, and lineHeight overrides bodyMedium's to set
            // wrapped lines at 18sp.
            infoNotes.forEach { note ->
                Text(
                    text = "\u2022  $note",
                    style = PelnenixTypography.bodyMedium.copy(
                        color = PelnenixColors.textSecondary,
                        lineHeight = 18.sp,
                    ),
                )
            }
        }
    }
}
