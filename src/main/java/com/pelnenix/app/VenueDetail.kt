package com.pelnenix.app

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

/**
 * A venue opened from a list row. Only [id] is needed; the rest lets the screen paint before the
 * full detail loads.
 */
@Serializable
data class VenueDetail(
    val id: String,
    val title: String = "",
    val location: String = "",
    val rating: Double = 0.0,
) : NavKey
