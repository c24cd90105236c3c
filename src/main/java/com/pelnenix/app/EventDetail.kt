package com.pelnenix.app

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

/**
 * An event opened from a list card. The screen paints from these fields at once and falls back to
 * them where the loaded detail is blank; [price] is display text.
 */
@Serializable
data class EventDetail(
    val id: String,
    val title: String,
    val date: String,
    val venue: String,
    val description: String,
    val organizer: String,
    val organizerSubtitle: String,
    val infoNotes: List<String>,
    val imageUrl: String,
    val category: String,
    val price: String,
) : NavKey
