/*
 * Immutable list-row model for one venue, holding display-ready strings and optional coordinates.
 */
package com.pelnenix.app.ui.main

internal data class VenueItem(
    val id: String,
    val title: String,
    val location: String,
    val rating: String,
    val category: String,
    val sports: List<String> = emptyList(),
    val price: Int,
    val imageUrl: String,
    val tagline: String,
    val distance: String,
    val availableTonight: Boolean = true,
    val latitude: Double? = null,
    val longitude: Double? = null,
)
