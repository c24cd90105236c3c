/*
 * Renders a stateless composable that stacks a large title over an optional metadata row. Each
 * text style is copied from a theme typography entry with only colour, size, weight and line
 * height overridden, so the theme's other style properties still apply.
 */
package com.pelnenix.app.ui.main.eventdetail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelnenix.app.ui.theme.PelnenixColors
import com.pelnenix.app.ui.theme.PelnenixSpacing
import com.pelnenix.app.ui.theme.PelnenixTypography

/**
 * Event-detail header: the title, with the date and city on a row below it.
 * Takes already-formatted strings; blank date or city is left out.
 */
@Composable
fun EventHeader(
    title: String,
    date: String = "",
    city: String = "",
    modifier: Modifier = Modifier,
) {
    // The horizontal padding is appended to the caller's modifier, so the title and the metadata
    // row share the same inset.
    Column(
        modifier = modifier.padding(horizontal = PelnenixSpacing.medium),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Event title
        Text(
            text = title,
            style = PelnenixTypography.titleLarge.copy(
                color = PelnenixColors.textPrimary,
                fontSize = 28.sp,
                lineHeight = 34.sp,
            ),
        )
        // When both strings are blank, the spacer and the whole row are skipped, so a title-only
        // header leaves no trailing gap. A whitespace-only string counts as blank here.
        if (date.isNotBlank() || city.isNotBlank()) {
            Spacer(Modifier.height(8.dp))
            // Date + city on a single row, blue, 15sp, semi-bold, separated by  ·
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                if (date.isNotBlank()) {
                    // The date and city Texts use identical styles; change both together to keep
                    // the row visually uniform.
                    Text(
                        text = date,
                        style = PelnenixTypography.titleMedium.copy(
                            color = PelnenixColors.eventsBlue,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.SemiBold,
                            lineHeight = 20.sp,
                        ),
                    )
                }
                if (city.isNotBlank()) {
                    // The separator is prefixed to the city text rather than being its own Text,
                    // so it appears only when both values show: date "Fri" and city "Oslo" give
                    // "Fri  ·  Oslo", while city alone gives "Oslo".
                    val separatorPrefix = if (date.isNotBlank()) "  ·  " else ""
                    Text(
                        text = separatorPrefix + city,
                        style = PelnenixTypography.titleMedium.copy(
                            color = PelnenixColors.eventsBlue,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.SemiBold,
                            lineHeight = 20.sp,
                        ),
                    )
                }
            }
        }
    }
}
