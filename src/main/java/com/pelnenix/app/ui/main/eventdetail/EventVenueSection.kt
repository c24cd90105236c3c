/*
 * Renders an event's venue as a titled card, splitting one comma-separated venue string into a
 * bold name line and an optional address line. A tinted location badge, the text column and a
 * tappable directions button sit in one row inside a bordered surface. Tapping the button plays
 * haptic feedback, then passes both mapLink and the full, unsplit venue string to openMap. No
 * state is held: name and address are derived again from venue on each composition.
 */
package com.pelnenix.app.ui.main.eventdetail

import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Directions
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelnenix.app.ui.theme.PelnenixColors
import com.pelnenix.app.ui.theme.PelnenixRadius
import com.pelnenix.app.ui.theme.PelnenixSpacing
import com.pelnenix.app.ui.theme.PelnenixTypography
import com.pelnenix.app.ui.util.openMap

/** Venue card; nothing is shown for a blank venue. */
@Composable
fun EventVenueSection(
    venue: String,
    mapLink: String = "",
    modifier: Modifier = Modifier,
) {
    // isBlank covers both empty and whitespace-only strings, so neither produces an empty card.
    if (venue.isBlank()) return

    // Context and haptics are captured here during composition because the onClick lambda runs
    // outside composition, where composition locals cannot be read.
    val context = LocalContext.current
    val haptics = LocalHapticFeedback.current

    // Takes the text before the first comma, e.g. "Town Hall, 5 Main St, Springfield" gives "Town
    // Hall". With no comma substringBefore returns the whole string, and if the part before the
    // comma is blank, as in ", Main St", the untrimmed whole venue is used instead.
    val venueName =
        venue
            .substringBefore(",")
            .trim()
            .ifBlank { venue }
    // Takes everything after the first comma, so the example gives "5 Main St, Springfield". The
    // "" fallback makes a venue without a comma yield an empty address, which hides the second
    // line.
    val venueAddress =
        venue
            .substringAfter(",", "")
            .trim()

    Column(modifier = modifier.padding(horizontal = PelnenixSpacing.medium)) {
        Text(
            text = "Venue",
            style = PelnenixTypography.sectionTitle.copy(color = PelnenixColors.textPrimary),
        )
        Spacer(Modifier.height(PelnenixSpacing.small))

        androidx.compose.material3.Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(PelnenixRadius.medium),
            color = PelnenixColors.background,
            border = BorderStroke(1.dp, PelnenixColors.borderLight),
        ) {
            androidx.compose.foundation.layout.Row(
                modifier = Modifier.padding(PelnenixSpacing.medium),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(PelnenixSpacing.small),
            ) {
                // clip comes before background so the tint fills only the rounded shape; reversing
                // them would paint square corners.
                Box(
                    modifier =
                        Modifier
                            .size(44.dp)
                            .clip(RoundedCornerShape(PelnenixRadius.small))
                            .background(PelnenixColors.eventsBlue.copy(alpha = 0.12f)),
                    contentAlignment = Alignment.Center,
                ) {
                    // Decorative icon with no description; the venue name beside it carries the
                    // meaning for accessibility.
                    Icon(
                        imageVector = Icons.Default.LocationOn,
                        contentDescription = null,
                        tint = PelnenixColors.eventsBlue,
                        modifier = Modifier.size(22.dp),
                    )
                }
                // weight(1f) gives the text the width left between the fixed badge and the button,
                // so long names ellipsize instead of pushing the button out of the row.
                androidx.compose.foundation.layout.Column(modifier = Modifier.weight(1f)) {
                    // Limited to one line so the card height stays steady for long names.
                    Text(
                        text = venueName,
                        style =
                            PelnenixTypography.titleMedium.copy(
                                color = PelnenixColors.textPrimary,
                                fontSize = 15.sp,
                                fontWeight = FontWeight.Bold,
                            ),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    // Shown only when text follows the comma, so "Town Hall," shows the name
                    // alone.
                    if (venueAddress.isNotBlank()) {
                        Text(
                            text = venueAddress,
                            style =
                                PelnenixTypography.bodyMedium.copy(
                                    color = PelnenixColors.textSecondary,
                                    fontSize = 13.sp,
                                ),
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                }

                // Opens the venue in a map app.
                Surface(
                    onClick = {
                        haptics.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                        openMap(context, mapLink, venue)
                    },
                    shape = RoundedCornerShape(PelnenixRadius.small),
                    color = PelnenixColors.eventsBlue.copy(alpha = 0.10f),
                ) {
                    // This label is the only accessible text for the clickable surface, since the
                    // icon is its sole content.
                    Icon(
                        imageVector = Icons.Default.Directions,
                        contentDescription = "Get directions",
                        tint = PelnenixColors.eventsBlue,
                        modifier = Modifier.padding(PelnenixSpacing.small).size(20.dp),
                    )
                }
            }
        }
    }
}
