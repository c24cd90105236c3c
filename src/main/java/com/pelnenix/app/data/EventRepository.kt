package com.pelnenix.app.data

import org.json.JSONObject

/** Event detail. */
class EventRepository {

    /** GET /api/events/{eventId}. Throws when it can't be loaded. */
    suspend fun getEventDetail(eventId: String): EventDetailInfo {
        val j = Http.request("GET", "/api/events/${Http.encode(eventId)}").orThrow().json()
        return EventDetailInfo(
            ticketTypes = j.objects("ticket_types").map(::ticketType),
            infoNotes = j.strings("info_notes"),
            goodToKnow = j.objects("good_to_know").map(GoodToKnowItem::fromJson),
            schedule = j.objects("schedule").map(ScheduleEntry::fromJson),
            lineup = j.objects("lineup").map(LineupArtist::fromJson),
            fullDate = j.optString("full_date"),
            description = j.optString("description"),
            city = j.optString("city"),
            mapLink = j.optString("map_link"),
            latitude = j.doubleOrNull("latitude"),
            longitude = j.doubleOrNull("longitude"),
            feeType = j.optString("fee_type", "none"),
            feeValue = j.optDouble("fee_value", 0.0),
            rating = j.optDouble("rating", 0.0),
            ratingsCount = j.optInt("ratings_count"),
            soldOut = j.optBoolean("sold_out"),
            venuePhotos = j.objects("venue_photos").map(VenuePhoto::fromJson),
            organiserName = j.optString("organiser_name"),
            organiserLogo = j.optString("organiser_logo"),
            organiserTagline = j.optString("organiser_tagline"),
            organiserVerified = j.optBoolean("organiser_verified"),
            organiserEvents = j.optInt("organiser_events"),
            organiserFollowers = j.optInt("organiser_followers"),
        )
    }

    private fun ticketType(j: JSONObject) = EventTicketType(
        id = j.getInt("id"),
        name = j.optString("name"),
        kind = j.optString("kind"),
        price = j.optDouble("price", 0.0),
        basePrice = j.optDouble("base_price", j.optDouble("price", 0.0)),
        admits = j.optInt("admits", 1),
        minPrice = j.doubleOrNull("min_price"),
        remaining = if (j.isNull("remaining")) null else j.optInt("remaining"),
        onSale = j.optBoolean("on_sale", true),
        phases = j.objects("phases").map(PricingPhase::fromJson),
    )
}
