/*
 * Fetches venues, their slots, prices and single details, and posts reviews. The list calls return
 * an empty list whenever orNull yields null, so a failure looks like no data; getVenueDetail
 * returns null instead.
 */
package com.pelnenix.app.data

import org.json.JSONObject

class VenueRepository {

    suspend fun list(): List<VenueDetailData> = orNull {
        Http.request("GET", "/api/venues").orThrow().json().objects("venues").map(VenueDetailData::fromJson)
    } ?: emptyList()

    suspend fun slots(venueId: String, date: String, courtId: Int?): List<VenueSlotItem> = orNull {
        // The court filter is added only for a non-null courtId, e.g. slots?date=D&court_id=3;
        // date itself goes into the query unencoded.
        val court = courtId?.let { "&court_id=$it" }.orEmpty()
        Http.request("GET", "/api/venues/${Http.encode(venueId)}/slots?date=$date$court").orThrow().json()
            .objects("slots").map(VenueSlotItem::fromJson)
    } ?: emptyList()

    suspend fun prices(venueId: String): List<VenueSlotItem> = orNull {
        Http.request("GET", "/api/venues/${Http.encode(venueId)}/prices").orThrow().json()
            .objects("prices").map(VenueSlotItem::fromJson)
    } ?: emptyList()

    suspend fun getVenueDetail(venueId: String): VenueDetailData? = orNull {
        VenueDetailData.fromJson(Http.request("GET", "/api/venues/${Http.encode(venueId)}").orThrow().json())
    }

    suspend fun submitReview(token: String, venueId: String, stars: Int, note: String): ReviewResult {
        val body = JSONObject().put("stars", stars).put("note", note)
        // No reply gives the connection message; a reply that isn't ok gives reply.error's text
        // with the fallback passed in.
        val reply = orNull { Http.request("POST", "/api/venues/${Http.encode(venueId)}/reviews", token, body) }
            ?: return ReviewResult.Error("Couldn't reach the server. Check your connection.")
        return if (reply.ok) ReviewResult.Success else ReviewResult.Error(reply.error("Couldn't save your rating."))
    }
}
