/*
 * Orders venues by numeric rating, highest first, and unparseable ratings count as 0.
 */
package com.pelnenix.app.ui.main

internal class VenueRatingDescending : Comparator<VenueItem> {
    override fun compare(a: VenueItem, b: VenueItem): Int =
        compareValues(b.rating.toFloatOrNull() ?: 0f, a.rating.toFloatOrNull() ?: 0f)
}
