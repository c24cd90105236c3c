/*
 * Builds a tappable card that previews an event venue on a static map and opens it in an external
 * maps app when tapped. Coordinates come from the explicit latitude/longitude pair if both are
 * present, otherwise from VenueMap.coordsFromMapLink on the link. Only when both of those yield
 * null does a LaunchedEffect call VenueMap.geocode. Until a pair is held in state, the composable
 * returns early and draws nothing. The outer card and the small badge share one remembered click
 * lambda, which gives haptic feedback and then calls openMap with the link and the venue text.
 */
package com.pelnenix.app.ui.main.eventdetail

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.OpenInNew
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.pelnenix.app.ui.theme.PelnenixColors
import com.pelnenix.app.ui.theme.PelnenixRadius
import com.pelnenix.app.ui.theme.PelnenixSpacing
import com.pelnenix.app.ui.theme.PelnenixTypography
import com.pelnenix.app.ui.util.VenueMap
import com.pelnenix.app.ui.util.openMap

/**
 * Map preview of an event's venue.
 *
 * Renders NOTHING when [venue] is blank or no Maps key is present. If no coordinates can be
 * found for the venue the card is simply omitted (no error shown).
 *
 * Tapping the card or its badge hands [mapLink] and [venue] to [openMap].
 */
@Composable
fun EventVenueMap(
    venue: String,
    mapLink: String,
    latitude: Double?,
    longitude: Double?,
    modifier: Modifier = Modifier,
) {
    // This check runs before any remember or effect, so a blank venue or a missing key leaves no
    // state or effect behind in the composition.
    if (venue.isBlank() || !VenueMap.hasKey) return

    val context = LocalContext.current
    val haptic = LocalHapticFeedback.current

    // Venue name (before the first comma) and the optional remaining address.
    val name = venue.substringBefore(",").trim().ifBlank { venue }
    // For a venue of "Hall A, 5 Main St", name becomes "Hall A" and address becomes "5 Main St".
    // Without a comma, the empty default of substringAfter leaves address blank, so only the name
    // line shows. For ", 5 Main St", the part before the comma is blank, so ifBlank falls back to
    // the whole venue string as the name.
    val address = venue.substringAfter(",", "").trim()

    // Coordinates: prefer the given lat/lng, else parse them from the map link;
    // geocode the venue when neither yields any.
    var coords by remember(venue, mapLink, latitude, longitude) {
        // The state is recreated whenever any of the four keys changes, so stale coordinates never
        // survive a new venue. A single null coordinate counts as missing and falls through to
        // parsing the link.
        mutableStateOf<Pair<Double, Double>?>(
            if (latitude != null && longitude != null) {
                latitude to longitude
            } else {
                VenueMap.coordsFromMapLink(mapLink)
            },
        )
    }
    // The effect uses the same keys as the remembered state, so it reruns after every reset. It
    // only geocodes when the synchronous paths produced null. Writing coords triggers
    // recomposition, which then gets past the early return below. If geocode yields null, the card
    // stays absent and shows no error.
    LaunchedEffect(venue, mapLink, latitude, longitude) {
        if (coords == null) coords = VenueMap.geocode(venue)
    }

    // Both halves are read from this smart-cast local, because coords is a delegated var that
    // cannot be smart-cast.
    val resolved = coords ?: return // nothing shown while no coordinates are known

    // The lambda is kept across recompositions and rebuilt only when context, venue, link or
    // haptic change. Both clickable surfaces receive this same instance.
    val onClick = remember(context, venue, mapLink, haptic) {
        {
            haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
            openMap(context, mapLink, venue)
        }
    }

    Column(
        modifier = modifier
            .padding(horizontal = PelnenixSpacing.medium),
    ) {
        Surface(
            onClick = onClick,
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(PelnenixRadius.large),
            color = PelnenixColors.surface,
            border = BorderStroke(1.dp, PelnenixColors.borderLight),
        ) {
            Column {
                // Static map preview
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(180.dp),
                ) {
                    // The URL is built from the resolved pair, with latitude first and longitude
                    // second. Crop scales the image to cover the full 180dp box, trimming overflow
                    // rather than letterboxing.
                    AsyncImage(
                        model = VenueMap.staticMapUrl(resolved.first, resolved.second),
                        contentDescription = "Map showing $name",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop,
                    )
                    // Subtle bottom label ribbon
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(72.dp)
                            .align(Alignment.BottomCenter)
                            .background(
                                Brush.verticalGradient(
                                    listOf(Color.Transparent, Color(0xCC0F172A)),
                                ),
                            ),
                    )
                    // This label is declared after the gradient box, so it draws on top of it. Its
                    // translucent white relies on the darker bottom of the gradient for contrast
                    // against any map imagery.
                    Text(
                        text = "VENUE LOCATION",
                        style = PelnenixTypography.labelSmall.copy(
                            fontSize = 11.sp,
                            fontWeight = androidx.compose.ui.text.font.FontWeight.SemiBold,
                            letterSpacing = 1.sp,
                            color = Color.White.copy(alpha = 0.85f),
                        ),
                        modifier = Modifier
                            .align(Alignment.BottomStart)
                            .padding(start = 16.dp, bottom = 12.dp),
                    )
                }

                // Meta row
                Row(
                    modifier = Modifier
                        .padding(PelnenixSpacing.medium),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(PelnenixSpacing.small),
                ) {
                    // Small accent icon tile
                    Box(
                        modifier = Modifier
                            .size(40.dp)
                            .clip(RoundedCornerShape(PelnenixRadius.small))
                            .background(PelnenixColors.eventsBlue.copy(alpha = 0.12f)),
                        contentAlignment = Alignment.Center,
                    ) {
                        // With a null description this icon is skipped by accessibility services.
                        // The venue name beside it carries the readable label.
                        Icon(
                            imageVector = Icons.Default.LocationOn,
                            contentDescription = null,
                            tint = PelnenixColors.eventsBlue,
                            modifier = Modifier.size(20.dp),
                        )
                    }

                    // Weight 1f gives this column only the width left after the icon tile and the
                    // badge. Long names and addresses therefore ellipsize on one line instead of
                    // pushing the badge off the row.
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            text = name,
                            style = PelnenixTypography.titleMedium.copy(
                                fontSize = 15.sp,
                                fontWeight = androidx.compose.ui.text.font.FontWeight.Bold,
                                color = PelnenixColors.textPrimary,
                            ),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                        // The second line appears only when the comma split left non-blank text
                        // after the first comma.
                        if (address.isNotBlank()) {
                            Text(
                                text = address,
                                style = PelnenixTypography.bodyMedium.copy(
                                    fontSize = 13.sp,
                                    color = PelnenixColors.textSecondary,
                                ),
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                            )
                        }
                    }

                    // Open-in-Maps badge: hands the map link to an external app via openMap.
                    Surface(
                        onClick = onClick,
                        shape = RoundedCornerShape(PelnenixRadius.small),
                        color = PelnenixColors.eventsBlue,
                    ) {
                        // The badge is a separate clickable surface with its own "Open in Maps"
                        // description. Its onClick is the same lambda as the whole card's, so
                        // tapping either one behaves identically.
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.OpenInNew,
                            contentDescription = "Open in Maps",
                            tint = Color.White,
                            modifier = Modifier.size(16.dp),
                        )
                    }
                }
            }
        }
    }
}
