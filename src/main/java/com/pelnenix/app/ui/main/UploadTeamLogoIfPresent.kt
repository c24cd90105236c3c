package com.pelnenix.app.ui.main

import android.content.Context
import android.net.Uri
import com.pelnenix.app.data.MatchRepository

/**
 * Uploads [photo] as the [side] ("home" or "away") team logo of the new match; does nothing when
 * no photo was chosen. Failures propagate, so the create wizard stays open.
 */
// Temporary body: filled by the issue "The game hub works end to end".
suspend fun uploadTeamLogoIfPresent(
    context: Context,
    repository: MatchRepository,
    token: String,
    matchId: Long,
    side: String,
    photo: Uri?,
) {
    if (photo == null) return
}
