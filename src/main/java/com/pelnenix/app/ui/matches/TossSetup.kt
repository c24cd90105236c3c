/*
 * Carries one match's toss inputs: its id, both teams' names and squads, and the join settings.
 */
package com.pelnenix.app.ui.matches

import android.net.Uri
import com.pelnenix.app.data.SquadMember

/**
 * Emblem keys and photos default to null, so callers can leave them out.
 */
data class TossSetup(
    val matchId: String,
    val teamA: String,
    val teamB: String,
    val squadA: List<SquadMember>,
    val squadB: List<SquadMember>,
    val isPrivate: Boolean,
    val joinCode: String,
    val teamAEmblemKey: String? = null,
    val teamBEmblemKey: String? = null,
    val teamAPhoto: Uri? = null,
    val teamBPhoto: Uri? = null,
)
