/*
 * Turns the newest last-known location from any enabled provider into a venue label: the
 * geocoder's first address line, else the coordinates, and an empty string when there is no
 * location service or fix.
 */
package com.pelnenix.app.ui.matches.create

import android.content.Context
import android.location.Geocoder
import android.location.LocationManager
import com.pelnenix.app.data.orNull
import java.util.Locale

/** Blocks on the geocoder: call it off the main thread. */
@Suppress("MissingPermission", "DEPRECATION")
internal fun resolveCurrentVenue(context: Context): String {
    val manager = context.getSystemService(LocationManager::class.java) ?: return ""
    val location = manager.getProviders(true).mapNotNull { orNull { manager.getLastKnownLocation(it) } }
        .maxByOrNull { it.time } ?: return ""
    val address = orNull { Geocoder(context, Locale.getDefault()).getFromLocation(location.latitude, location.longitude, 1)?.firstOrNull() }
    // Locale.US keeps a dot as the decimal separator.
    return address?.getAddressLine(0) ?: String.format(Locale.US, "%.5f, %.5f", location.latitude, location.longitude)
}
