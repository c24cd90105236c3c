/*
 * Submits a star rating and note for a venue and reports the outcome through shared Compose state
 * and callbacks. A signed-in token is checked first. On success, a toast is shown and both
 * callbacks run. On failure, the repository's message is shown.
 */
package com.pelnenix.app.ui.main

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.pelnenix.app.data.ReviewResult
import com.pelnenix.app.data.TokenStore
import com.pelnenix.app.data.VenueDetailData
import com.pelnenix.app.data.VenueRepository

internal suspend fun submitRating(
    context: Context,
    venue: VenueDetailData,
    onSubmitted: () -> Unit,
    onDismiss: () -> Unit,
    error: MutableState<String?>,
    submitting: MutableState<Boolean>,
    stars: MutableState<Int>,
    note: MutableState<String>
) {
    val token = TokenStore.getSignedInToken(context)
    // Without a token, nothing is sent, and submitting is reset so the caller's in-progress state
    // doesn't stay stuck.
    if (token == null) {
        error.value = "Please log in to rate."
        submitting.value = false
        return
    }
    when (val result = VenueRepository().submitReview(token, venue.id, stars.value, note.value)) {
        is ReviewResult.Success -> {
            Toast.makeText(context, "Thanks for rating!", Toast.LENGTH_SHORT).show()
            onSubmitted()
            onDismiss()
        }
        is ReviewResult.Error -> {
            error.value = result.message
            // Only the failure paths clear submitting. On success it stays set while the dialog is
            // dismissed.
            submitting.value = false
        }
    }
}
