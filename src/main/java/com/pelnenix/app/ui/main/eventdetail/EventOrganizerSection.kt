/*
 * Draws the organizer block of an event detail screen as a single composable: a section heading
 * above a bordered, rounded card. Inside the card, a 44dp circular badge shows either a remote
 * logo loaded through Coil or the organizer's first letter. Next to the badge, a text column holds
 * the name with an optional verified icon, an optional subtitle and an optional stats line.
 * Everything is derived from the parameters on each composition, with no remembered state.
 */
package com.pelnenix.app.ui.main.eventdetail

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.pelnenix.app.ui.theme.PelnenixColors
import com.pelnenix.app.ui.theme.PelnenixRadius
import com.pelnenix.app.ui.theme.PelnenixSpacing
import com.pelnenix.app.ui.theme.PelnenixTypography

/**
 * Organizer card for the event detail page. Renders the organizer's logo
 * (or initial-letter fallback) + name + a subtitle of up to two lines. Hides
 * itself entirely when [organizer] is blank.
 */
@Composable
fun EventOrganizerSection(
    organizer: String,
    subtitle: String,
    logoUrl: String = "",
    verified: Boolean = false,
    otherEvents: Int = 0,
    followers: Int = 0,
    modifier: Modifier = Modifier,
) {
    // This return runs before anything is emitted, so the caller's modifier leaves no empty gap. A
    // name made only of spaces also counts as blank.
    if (organizer.isBlank()) return
    // Build a single-line trust strip from available stats. Only renders
    // segments that actually have values.
    val statsBits = buildList {
        // Counts of zero or below are dropped. The "s" suffix is added for any count other than
        // one, so 1 gives "1 other event" and 3 gives "3 other events".
        if (otherEvents > 0) add("$otherEvents other event" + if (otherEvents == 1) "" else "s")
        // Followers follow the same rule. With otherEvents = 2 and followers = 1 the list is ["2
        // other events", "1 follower"], always in that order.
        if (followers > 0) add("$followers follower" + if (followers == 1) "" else "s")
    }
    // The caller's modifier comes first and the horizontal inset is appended to it, so any padding
    // the caller adds sits outside this inset.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = modifier.padding(horizontal = PelnenixSpacing.medium)
    ) {
        Text(
            text = "Organizer",
            style = PelnenixTypography.sectionTitle.copy(color = PelnenixColors.textPrimary)
        )
        Spacer(Modifier.height(PelnenixSpacing.small))
        Surface(
            shape = RoundedCornerShape(PelnenixRadius.medium),
            modifier = Modifier.fillMaxWidth(),
            color = PelnenixColors.background,
            border = BorderStroke(1.dp, PelnenixColors.borderLight),
        ) {
            Row(
                modifier = Modifier.padding(PelnenixSpacing.medium),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(PelnenixSpacing.small),
            ) {
                // The tinted circle shows behind a transparent logo or while the image is still
                // loading. The clip shapes both the image and the initial letter into a circle.
                Box(
                    modifier = Modifier
                        .size(44.dp)
                        .clip(CircleShape)
                        .background(PelnenixColors.eventsBlue.copy(alpha = 0.12f)),
                    contentAlignment = Alignment.Center,
                ) {
                    // A blank URL falls through to the initial letter instead of handing an empty
                    // model to AsyncImage.
                    if (logoUrl.isNotBlank()) {
                        AsyncImage(
                            model = logoUrl,
                            contentDescription = organizer,
                            contentScale = ContentScale.Crop,
                            modifier = Modifier.fillMaxSize(),
                        )
                    } else {
                        // Trimming first skips leading spaces, so "  acme" becomes "A". Because
                        // blank names returned early, the initial is never empty here.
                        val initial = organizer.trim().take(1).uppercase()
                        Text(
                            text = initial,
                            style = PelnenixTypography.titleLarge.copy(
                                color = PelnenixColors.eventsBlue,
                                fontWeight = FontWeight.Bold,
                                fontSize = 18.sp,
                            ),
                        )
                    }
                }
                // A weight of 1f gives this column all the width left after the badge. That bound
                // is what lets the name, subtitle and stats lines ellipsize inside the card.
                Column(modifier = Modifier.weight(1f)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The name shares this row with the verified icon and is cut to one line
                        // with an ellipsis.
                        Text(
                            text = organizer,
                            style = PelnenixTypography.titleMedium.copy(
                                color = PelnenixColors.textPrimary,
                                fontWeight = FontWeight.Bold,
                                fontSize = 15.sp,
                            ),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                        // The 4dp spacer is emitted only together with the icon, so unverified
                        // names get no trailing gap.
                        if (verified) {
                            Spacer(Modifier.width(4.dp))
                            Icon(
                                imageVector = Icons.Default.Verified,
                                contentDescription = "Verified organizer",
                                tint = PelnenixColors.eventsBlue,
                                modifier = Modifier.size(16.dp)
                            )
                        }
                    }
                    // A blank subtitle emits nothing, so the stats line moves up directly under
                    // the name.
                    if (subtitle.isNotBlank()) {
                        Text(
                            text = subtitle,
                            style = PelnenixTypography.bodyMedium.copy(
                                color = PelnenixColors.textSecondary,
                                fontSize = 13.sp,
                            ),
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                    // Trust line — visible only when there are stats to show.
                    // Single line, neutral colour.
                    if (statsBits.isNotEmpty()) {
                        // This 3dp gap separates the stats from whichever line comes before it,
                        // the subtitle or the name.
                        Spacer(Modifier.height(3.dp))
                        // Segments are joined with a middle dot, for example "2 other events · 1
                        // follower". A single segment shows with no separator.
                        Text(
                            text = statsBits.joinToString(" · "),
                            style = PelnenixTypography.labelSmall.copy(
                                color = PelnenixColors.textSecondary,
                                fontSize = 12.sp,
                            ),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                }
            }
        }
    }
}
