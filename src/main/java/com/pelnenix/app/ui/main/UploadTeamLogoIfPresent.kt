package com.pelnenix.app.ui.main

import android.content.Context
import android.net.Uri
import com.pelnenix.app.data.MatchRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Failures propagate, so the create wizard stays open. */
suspend fun uploadTeamLogoIfPresent(
    context: Context,
    repository: MatchRepository,
    token: String,
    matchId: Long,
    side: String,
    photo: Uri?,
) {
    if (photo == null) return
    val bytes = withContext(Dispatchers.IO) {
        context.contentResolver.openInputStream(photo)?.use { it.readBytes() }
    } ?: throw IllegalStateException("Couldn't read the team photo.")
    repository.uploadTeamLogo(token, matchId, side, bytes, context.contentResolver.getType(photo) ?: "image/jpeg")
}
