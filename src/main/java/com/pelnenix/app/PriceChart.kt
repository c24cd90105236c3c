/*
 * Navigation key that carries a venue ID and is serializable, so it can be encoded and stored.
 */
package com.pelnenix.app

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data class PriceChart(val venueId: String) : NavKey
