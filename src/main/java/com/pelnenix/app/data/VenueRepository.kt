package com.pelnenix.app.data

import org.json.JSONObject

/** Venue detail and ratings. */
class VenueRepository {

    /** GET /api/venues/{venueId}; null when it can't be loaded. */
    suspend fun getVenueDetail(venueId: String): VenueDetailData? = orNull {
        VenueDetailData.fromJson(Http.request("GET", "/api/venues/${Http.encode(venueId)}").orThrow().json())
    }

    /** POST /api/venues/{venueId}/reviews with `{stars, note}`. */
    suspend fun submitReview(token: String, venueId: String, stars: Int, note: String): ReviewResult {
        val body = JSONObject().put("stars", stars).put("note", note)
        val reply = orNull { Http.request("POST", "/api/venues/${Http.encode(venueId)}/reviews", token, body) }
            ?: return ReviewResult.Error("Couldn't reach the server. Check your connection.")
        return if (reply.ok) ReviewResult.Success else ReviewResult.Error(reply.error("Couldn't save your rating."))
    }
}
