/*
 * Shows one event's detail page, with a hero image drawn behind a vertically scrolling surface, a
 * floating nav, and a booking bar pinned to the bottom. It paints first from the passed
 * EventDetail, then loads a fuller EventDetailInfo by event id and uses its fields where they are
 * non-blank or non-empty, otherwise the passed event's. One scroll state drives the hero, the
 * scrolling column and the nav's collapse progress. Checkout merges both sources into an
 * OrderSummary for the caller.
 */
package com.pelnenix.app.ui.main

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

import com.pelnenix.app.EventDetail
import com.pelnenix.app.OrderSummary
import com.pelnenix.app.data.EventDetailInfo
import com.pelnenix.app.data.EventRepository
import com.pelnenix.app.ui.main.eventdetail.EventAboutSection
import com.pelnenix.app.ui.main.eventdetail.EventFloatingNav
import com.pelnenix.app.ui.main.eventdetail.EventGoodToKnowCard
import com.pelnenix.app.ui.main.eventdetail.EventHeader
import com.pelnenix.app.ui.main.eventdetail.EventHeroSection
import com.pelnenix.app.ui.main.eventdetail.EventIdentityRow
import com.pelnenix.app.ui.main.eventdetail.EventImportantInfoCard
import com.pelnenix.app.ui.main.eventdetail.EventLineupSection
import com.pelnenix.app.ui.main.eventdetail.EventMetadataCards
import com.pelnenix.app.ui.main.eventdetail.EventOrganizerSection
import com.pelnenix.app.ui.main.eventdetail.EventScheduleSheet
import com.pelnenix.app.ui.main.eventdetail.EventStickyBookingBar
import com.pelnenix.app.ui.main.eventdetail.EventTrustIndicators
import com.pelnenix.app.ui.main.eventdetail.EventVenueAmbianceSection
import com.pelnenix.app.ui.main.eventdetail.EventVenueMap
import com.pelnenix.app.ui.theme.PelnenixColors
import com.pelnenix.app.ui.theme.PelnenixRadius
import com.pelnenix.app.ui.theme.PelnenixSpacing
import com.pelnenix.app.ui.util.openMap

import kotlinx.coroutines.delay

/**
 * onCheckout defaults to a no-op, so checkout from the booking bar has no effect unless the caller
 * passes a handler.
 */
@Composable
fun EventDetailScreen(
    event: EventDetail,
    onBack: () -> Unit,
    onCheckout: (OrderSummary) -> Unit = {},
) {

    // The hero, the scrolling column and collapseProgress all read this one state, which keeps the
    // hero effects and the nav fade in step with the actual scroll.
    val scrollState = rememberScrollState()
    // Load the full detail; the hero paints right away from `event`.
    // Falls back to an empty detail on error.
    val fallbackDetail = EventDetailInfo()
    // Keyed on event.id, so the load runs again when the id changes; until it finishes, every read
    // of detail below sees the EventDetailInfo() defaults.
    val detail by produceState(initialValue = fallbackDetail, event.id) {
        // A new repository is built for each load, and any exception thrown by it becomes the
        // fallback.
        value = runCatching { EventRepository().getEventDetail(event.id) }
            .getOrDefault(fallbackDetail)
    }
    // Ticket types from the loaded detail.
    val ticketTypes = detail.ticketTypes
    // Event notes from the loaded detail; fall back to the static event copy.
    val infoNotes = detail.infoNotes.ifEmpty { event.infoNotes }

    // Non-numeric ids give null, for example "42" gives 42 but "abc" gives null; the booking bar
    // then receives null and the order summary uses -1 instead.
    val liveEventId = remember(event.id) { event.id.toIntOrNull() }
    val context = LocalContext.current
    // Set by the schedule card's click and cleared by the sheet's dismiss callback.
    var showSchedule by remember { mutableStateOf(false) }
    // A true flag with an empty schedule shows nothing, so the sheet never opens empty.
    if (showSchedule && detail.schedule.isNotEmpty()) {
        EventScheduleSheet(schedule = detail.schedule) { showSchedule = false }
    }

    val configuration = LocalConfiguration.current
    val density = LocalDensity.current
    // The poster area takes 42% of the screen height.
    val posterHeight = (configuration.screenHeightDp * 0.42f).dp

    // Collapse progress drives the floating header fade + pinned compact title.
    val collapseProgress by remember {
        derivedStateOf {
            // Collapse finishes once 60% of the poster height has been scrolled; with
            // screenHeightDp 800 the poster is 336dp, the range is 201.6dp, or 504px at density
            // 2.5, so 252px of scroll gives 0.5.
            val collapseRangePx = with(density) { posterHeight.toPx() } * 0.6f
            (scrollState.value / collapseRangePx).coerceIn(0f, 1f)
        }
    }

    // Entrance: the surface fades and rises in after a short delay,
    // while the sticky booking bar slides in.
    var contentIn by remember { mutableStateOf(false) }
    // The 90 ms delay holds the surface hidden briefly, then flipping the flag starts both 460 ms
    // animations below.
    LaunchedEffect(Unit) { delay(90); contentIn = true }
    val contentAlpha by animateFloatAsState(
        targetValue = if (contentIn) 1f else 0f,
        animationSpec = tween(460),
        label = "contentAlpha"
    )
    // Used as translationY, so the 40 is in pixels and the surface rises from 40px below its
    // resting place.
    val contentRise by animateFloatAsState(
        targetValue = if (contentIn) 0f else 40f,
        animationSpec = tween(460),
        label = "contentRise"
    )
    var barIn by remember { mutableStateOf(false) }
    // No delay here, so the bar starts at the first composition and barRise runs from 1 to 0 over
    // 420 ms.
    LaunchedEffect(Unit) { barIn = true }
    val barRise by animateFloatAsState(
        targetValue = if (barIn) 0f else 1f,
        animationSpec = tween(420),
        label = "barRise"
    )

    // Children draw in order, so the hero sits at the back and the nav and booking bar sit on top
    // of the scrolling content.
    Box(modifier = Modifier.fillMaxSize().background(PelnenixColors.background)) {

        // ── 1. Hero — drawn BEHIND the scrolling content ──────
        EventHeroSection(
            imageUrl = event.imageUrl,
            title = event.title,
            scrollState = scrollState
        )

        // ── 2. Scrollable content; the surface starts low to reveal the hero ──
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(scrollState)
        ) {
            // Shorter than the poster by 28dp, so the rounded surface overlaps the hero's bottom
            // edge; a 336dp poster gives a 308dp gap.
            Spacer(Modifier.height(posterHeight - 28.dp))

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .graphicsLayer {
                        // Set in the graphics layer, so fading and lifting the surface changes
                        // only drawing and never moves layout or scroll extent.
                        alpha = contentAlpha
                        translationY = contentRise
                    }
                    .clip(RoundedCornerShape(
                        topStart = PelnenixRadius.hero,
                        topEnd = PelnenixRadius.hero
                    ))
                    .background(PelnenixColors.surface)
                    // Bottom padding leaves room for the floating booking bar.
                    .padding(top = PelnenixSpacing.medium, bottom = 180.dp)
            ) {
                // Category comes from the passed event, while rating and count stay at the detail
                // defaults until the load finishes.
                EventIdentityRow(
                    category = event.category,
                    rating = detail.rating,
                    ratingsCount = detail.ratingsCount
                )
                Spacer(Modifier.height(PelnenixSpacing.compact))
                // The date prefers the loaded full date and falls back to the event's date, which
                // is the same rule the order summary uses, so header and order agree.
                EventHeader(
                    title = event.title,
                    date = detail.fullDate.ifBlank { event.date },
                    city = detail.city
                )

                Spacer(Modifier.height(PelnenixSpacing.medium))
                EventTrustIndicators()

                Spacer(Modifier.height(PelnenixSpacing.medium))
                // Unlike the header, these cards always show the event's short date; the venue tap
                // opens a map only when there is a venue name or a map link, and otherwise does
                // nothing.
                EventMetadataCards(
                    date = event.date,
                    venue = event.venue,
                    hasSchedule = detail.schedule.isNotEmpty(),
                    onVenueClick = {
                        if (event.venue.isNotBlank() || detail.mapLink.isNotBlank())
                            openMap(context, detail.mapLink, event.venue)
                    },
                    onScheduleClick = { showSchedule = true }
                )

                Spacer(Modifier.height(PelnenixSpacing.large))
                // The loaded description replaces the event's copy only when it is not blank.
                EventAboutSection(
                    title = event.title,
                    venue = event.venue,
                    description = detail.description.ifBlank { event.description }
                )

                // Venue map from the map link and coordinates.
                Spacer(Modifier.height(PelnenixSpacing.large))
                // Always placed, even before the detail loads, so it receives the default map link
                // and coordinates until then.
                EventVenueMap(
                    venue = event.venue,
                    mapLink = detail.mapLink,
                    latitude = detail.latitude,
                    longitude = detail.longitude
                )

                // Venue ambience photos, when there are any.
                if (detail.venuePhotos.isNotEmpty()) {
                    // Here the spacer comes before the section, while lineup and good-to-know put
                    // theirs after, which keeps one gap between neighbours whichever sections are
                    // present.
                    Spacer(Modifier.height(PelnenixSpacing.large))
                    EventVenueAmbianceSection(photos = detail.venuePhotos, venueName = event.venue)
                }

                Spacer(Modifier.height(PelnenixSpacing.large))
                // The tagline is used only when the loaded detail has an organiser name, so it is
                // never paired with the event's static organizer name; logo, verification and
                // counts always come from the detail.
                EventOrganizerSection(
                    organizer = detail.organiserName.ifBlank { event.organizer },
                    subtitle = if (detail.organiserName.isNotBlank()) detail.organiserTagline
                    else event.organizerSubtitle,
                    logoUrl = detail.organiserLogo,
                    verified = detail.organiserVerified,
                    otherEvents = detail.organiserEvents,
                    followers = detail.organiserFollowers
                )

                // Uses the same name fallback as above, so the gap appears only when some
                // organizer name resolves.
                if (detail.organiserName.ifBlank { event.organizer }.isNotBlank()) Spacer(Modifier.height(PelnenixSpacing.large))
                // Lineup, when present.
                if (detail.lineup.isNotEmpty()) {
                    EventLineupSection(performers = detail.lineup)
                    Spacer(Modifier.height(PelnenixSpacing.large))
                }

                // Good-to-know cards, when present.
                if (detail.goodToKnow.isNotEmpty()) {
                    EventGoodToKnowCard(items = detail.goodToKnow)
                    Spacer(Modifier.height(PelnenixSpacing.large))
                }

                // These are the same resolved notes that go into the order summary, so the page
                // and checkout show one list.
                EventImportantInfoCard(
                    infoNotes = infoNotes
                )
            }
        }

        // ── 3. Floating header above everything ───────────────────────────
        EventFloatingNav(
            onBack = onBack,
            title = event.title,
            collapseProgress = collapseProgress
        )

        // ── 4. Sticky booking bar, pinned to the bottom ───────────────────
        EventStickyBookingBar(
            price = event.price,
            enterProgress = barRise,
            modifier = Modifier.align(Alignment.BottomCenter),
            eventId = liveEventId,
            ticketTypes = ticketTypes,
            soldOut = detail.soldOut,
            onCheckout = { items ->
                onCheckout(
                    OrderSummary(
                        eventId = liveEventId ?: -1,
                        title = event.title,
                        date = detail.fullDate.ifBlank { event.date },
                        venue = event.venue,
                        imageUrl = event.imageUrl,
                        lines = items,
                        feeType = detail.feeType,
                        feeValue = detail.feeValue,
                        infoNotes = infoNotes
                    )
                )
            }
        )
    }
}
