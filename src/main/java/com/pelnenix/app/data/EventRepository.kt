/*
 * Loads the event list and one event's full detail from the events API. Both calls throw on a
 * non-2xx reply or a malformed body, so callers handle failure. Missing text fields become empty
 * strings, nested lists become empty, and ticketType maps each ticket entry.
 */
package com.pelnenix.app.data

import com.pelnenix.app.EventDetail
import org.json.JSONArray
import org.json.JSONObject

class EventRepository {

    /**
     * The reply body is a top-level JSON array, so it is parsed directly, not through Reply.json.
     * A non-object element throws.
     */
    suspend fun getEvents(): List<EventDetail> {
        val array = JSONArray(Http.request("GET", "/api/events").orThrow().body)
        return List(array.length()) { array.getJSONObject(it) }.map { j ->
            EventDetail(
                id = j.optString("id"),
                title = j.optString("title"),
                date = j.optString("date"),
                venue = j.optString("venue"),
                description = j.optString("description"),
                organizer = j.optString("organizer"),
                organizerSubtitle = j.optString("organizer_subtitle"),
                infoNotes = j.strings("info_notes"),
                imageUrl = j.optString("image_url"),
                category = j.optString("category"),
                price = j.optString("price"),
            )
        }
    }

    /**
     * The event id is URL-encoded. The fee type defaults to "none". Latitude and longitude are
     * null when absent or not numeric, and the rating defaults to 0.0.
     */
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

    /**
     * id is required. basePrice falls back to price, so {"price":500} gives 500.0 for both.
     * remaining stays null when the key is absent or null, unlike a real 0. admits defaults to 1
     * and onSale to true.
     */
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
