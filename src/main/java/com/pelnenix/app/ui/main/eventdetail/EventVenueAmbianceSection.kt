/*
 * Shows a header and a horizontally scrolling row of fixed-size, cropped venue images, plus a
 * modal overlay for whichever image is selected. One remembered nullable value holds the
 * selection. Tapping a thumbnail sets it. The dialog's dismiss request, a tap on the dark backdrop
 * and the close button each reset it to null, which removes the dialog on the next recomposition.
 * The venueName parameter feeds the accessibility descriptions in both the row and the overlay,
 * with a generic fallback when it is blank.
 */
package com.pelnenix.app.ui.main.eventdetail

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.compose.AsyncImage
import com.pelnenix.app.data.VenuePhoto
import com.pelnenix.app.ui.theme.PelnenixColors
import com.pelnenix.app.ui.theme.PelnenixRadius
import com.pelnenix.app.ui.theme.PelnenixSpacing
import com.pelnenix.app.ui.theme.PelnenixTypography

/**
 * Horizontal gallery of venue photos from Google, shown on the event page.
 * Tap a photo for a full-screen view, with the photographer's credit attached.
 */
@Composable
fun EventVenueAmbianceSection(
    photos: List<VenuePhoto>,
    venueName: String = "",
    modifier: Modifier = Modifier,
) {
    // An empty list leaves out the whole section, header and spacer included, so callers need no
    // empty check of their own.
    if (photos.isEmpty()) return

    Column(modifier = modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.padding(horizontal = PelnenixSpacing.medium),
            verticalAlignment = Alignment.Bottom,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(
                text = "Venue ambiance",
                style = PelnenixTypography.sectionTitle.copy(color = PelnenixColors.textPrimary),
            )
            Text(
                text = "Photos from Google",
                style = PelnenixTypography.labelSmall.copy(
                    color = PelnenixColors.textSecondary,
                    fontSize = 11.5.sp,
                    fontWeight = FontWeight.Medium,
                ),
            )
        }
        Spacer(modifier = Modifier.height(PelnenixSpacing.small))

        // Null means no overlay. The value is the tapped VenuePhoto itself rather than an index,
        // so the overlay keeps showing that photo even if the photos list changes while it is
        // open.
        var opened by remember { mutableStateOf<VenuePhoto?>(null) }

        // contentPadding is used instead of a padding modifier so that items scroll to the screen
        // edges, while the first and last items rest inset in line with the header above.
        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = PelnenixSpacing.medium),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // The image is clipped before the background is drawn, so the muted placeholder colour
            // shows only inside the rounded shape while the image loads. Because clickable comes
            // after clip, the ripple also stays within the rounded corners.
            items(photos) { photo ->
                AsyncImage(
                    model = photo.url,
                    contentDescription = if (venueName.isNotBlank()) "Inside $venueName" else "Venue photo",
                    contentScale = ContentScale.Crop,
                    modifier = Modifier
                        .size(width = 268.dp, height = 178.dp)
                        .clip(RoundedCornerShape(PelnenixRadius.searchBar))
                        .background(PelnenixColors.surfaceMuted)
                        .clickable { opened = photo },
                )
            }
        }

        // let passes a non-null snapshot of the selection into the dialog content, so the lambdas
        // below can set opened to null without touching the photo being drawn.
        opened?.let { photo ->
            Dialog(
                onDismissRequest = { opened = null },
                properties = DialogProperties(
                    usePlatformDefaultWidth = false,
                    dismissOnBackPress = true,
                    dismissOnClickOutside = true,
                ),
            ) {
                // Combined with usePlatformDefaultWidth = false, fillMaxSize lets the dark
                // backdrop cover the full window. Tapping the backdrop clears the selection, which
                // adds another way out beside back press and outside clicks.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color(0xF2000000))
                        .clickable { opened = null },
                    contentAlignment = Alignment.Center,
                ) {
                    // Fit is used instead of the row's Crop so the whole photo stays visible. The
                    // image takes the full width minus 12dp on each side, and its height follows
                    // the photo's aspect ratio, centred by the Box.
                    AsyncImage(
                        model = photo.url,
                        contentDescription = if (venueName.isNotBlank()) "Inside $venueName" else "Photo of the venue",
                        contentScale = ContentScale.Fit,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 12.dp),
                    )
                    // A blank credit hides the line entirely, which avoids a dangling "Photo by  ·
                    // Google".
                    if (photo.credit.isNotBlank()) {
                        // The credit sits bottom-centre over the image and is capped at two lines
                        // with an ellipsis, so a long photographer name cannot push into the
                        // photo. For a credit of "Ana", it reads "Photo by Ana · Google".
                        Text(
                            text = "Photo by ${photo.credit} · Google",
                            style = PelnenixTypography.labelSmall.copy(
                                color = Color.White.copy(alpha = 0.75f),
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Medium,
                            ),
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis,
                            modifier = Modifier
                                .align(Alignment.BottomCenter)
                                .padding(horizontal = 24.dp, vertical = 40.dp),
                        )
                    }
                    // The button is declared last in the Box, so it draws above the image and the
                    // credit and gets taps in its top-right corner first.
                    IconButton(
                        onClick = { opened = null },
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .padding(12.dp),
                    ) {
                        // The white tint keeps the icon readable against the near-black backdrop.
                        Icon(Icons.Rounded.Close, contentDescription = "Close", tint = Color.White)
                    }
                }
            }
        }
    }
}
