/*
 * Holds the detail payload for one event as an immutable data class, and every property has a
 * default, so a partly filled instance can be built with named arguments.
 */
package com.pelnenix.app.data

/**
 * Missing sections default to empty lists or strings and zero, while latitude and longitude
 * default to null, so absent coordinates stay distinct from a real 0.0 position.
 */
data class EventDetailInfo(
    val ticketTypes: List<EventTicketType> = emptyList(),
    val infoNotes: List<String> = emptyList(),
    val goodToKnow: List<GoodToKnowItem> = emptyList(),
    val schedule: List<ScheduleEntry> = emptyList(),
    val lineup: List<LineupArtist> = emptyList(),
    val fullDate: String = "",
    val description: String = "",
    val city: String = "",
    val mapLink: String = "",
    val latitude: Double? = null,
    val longitude: Double? = null,
    val feeType: String = "none",
    val feeValue: Double = 0.0,
    val rating: Double = 0.0,
    val ratingsCount: Int = 0,
    val soldOut: Boolean = false,

    val venuePhotos: List<VenuePhoto> = emptyList(),

    val organiserName: String = "",
    val organiserLogo: String = "",
    val organiserTagline: String = "",
    val organiserVerified: Boolean = false,
    val organiserEvents: Int = 0,
    val organiserFollowers: Int = 0,
)
