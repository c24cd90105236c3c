/*
 * Fetches one venue's full detail through a new VenueRepository and writes the result into Compose
 * state.
 */
package com.pelnenix.app.ui.main

import androidx.compose.runtime.MutableState
import com.pelnenix.app.VenueDetail
import com.pelnenix.app.data.VenueDetailData
import com.pelnenix.app.data.VenueRepository

internal suspend fun loadVenueDetail(venue: VenueDetail, detail: MutableState<VenueDetailData?>) {
    detail.value = VenueRepository().getVenueDetail(venue.id)
}
