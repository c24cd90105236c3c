/*
 * Holds a venue's detail as read from the server and parses it from JSON. Only id and each court's
 * id are required, so getString and getInt throw when they are absent; every other field falls
 * back, text to an empty string, rating to 0.0, counts and prices to 0. The JSON key image fills
 * imageUrl.
 */
package com.pelnenix.app.data

import org.json.JSONObject

data class VenueDetailData(
    val id: String,
    val name: String,
    val location: String,
    val category: String,
    val sports: List<String>,
    val tagline: String,
    val imageUrl: String,
    val rating: Double,
    val ratingsCount: Int,
    val price: Int,
    val fee: Int,
    val courts: List<VenueCourt>,
) {
    companion object {
        fun fromJson(json: JSONObject) = VenueDetailData(
            id = json.getString("id"),
            name = json.optString("name"),
            location = json.optString("location"),
            category = json.optString("category"),
            sports = json.strings("sports"),
            tagline = json.optString("tagline"),
            imageUrl = json.optString("image"),
            rating = json.optDouble("rating", 0.0),
            ratingsCount = json.optInt("ratings_count"),
            price = json.optInt("price"),
            fee = json.optInt("fee"),
            courts = json.objects("courts").map { VenueCourt(it.getInt("id"), it.optString("name")) },
        )
    }
}
