package com.pelnenix.app.ui.main

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.pelnenix.app.data.MatchRepository
import com.pelnenix.app.data.TokenStore
import com.pelnenix.app.ui.matches.BadmintonScorerSetup
import com.pelnenix.app.ui.matches.FootballScorerSetup
import com.pelnenix.app.ui.matches.TossSetup
import com.pelnenix.app.ui.matches.create.CreateMatchDraft
import com.pelnenix.app.ui.matches.create.teamEmblems

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Posts the create-match wizard's state, uploads a team photo for team A and
 * team B if one was chosen, then moves the player on: a scheduled match goes
 * to the Scheduled tab, badminton and football get their own scorer setup,
 * board-scored sports open the match screen, and every other sport goes to
 * the toss setup.
 */
suspend fun createMatchAndOpen(
    context: Context,
    repository: MatchRepository,
    draft: CreateMatchDraft,
    onMatchClick: (String) -> Unit,
    showCreateWizard: MutableState<Boolean>,
    createdJoinCode: MutableState<String?>,
    selectedTab: MutableState<Int>,
    scheduledReload: MutableState<Int>,
    badmintonSetup: MutableState<BadmintonScorerSetup?>,
    footballSetup: MutableState<FootballScorerSetup?>,
    tossSetup: MutableState<TossSetup?>,
    isCreatingMatch: MutableState<Boolean>,
) {
    // The finally block clears isCreatingMatch on every exit, including the early return when no
    // token is stored and any exception from the repository calls.
    try {
        val token = TokenStore.getSignedInToken(context)
        if (token == null) {
            Toast.makeText(context, "Please sign in to create a match.", Toast.LENGTH_LONG).show()
            return
        }
        val scheduledAtIso = draft.scheduledAt?.let {
            // scheduledAt is epoch milliseconds, formatted in the device's time zone with an
            // offset such as +05:30 (or Z at UTC), and Locale.US keeps the digits ASCII.
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).format(Date(it))
        }
        val created = repository.createMatch(
            token = token,
            sport = draft.sport,
            matchType = draft.type.serverValue,
            oversLimit = draft.overs,
            ballType = draft.ball.serverValue,
            formatRules = draft.format.toServerMap(),
            teamSize = draft.playersPerSide,
            venueLabel = draft.venue,
            locality = draft.locality,
            onPelnenixTurf = draft.onPelnenixTurf,
            teamAName = draft.teamA,
            teamBName = draft.teamB,
            teamAPlayers = draft.squadA.toList(),
            teamBPlayers = draft.squadB.toList(),
            // getOrNull turns an emblem index outside the list into a null key instead of throwing,
            // and the football setup later turns that null into an empty string.
            teamAEmblemKey = teamEmblems.getOrNull(draft.teamAEmblem)?.key,
            teamBEmblemKey = teamEmblems.getOrNull(draft.teamBEmblem)?.key,
            venueBookingId = draft.venueBookingId,
            isPrivate = draft.isPrivate,
            latitude = draft.latitude,
            longitude = draft.longitude,
            locationDistrict = draft.locationDistrict,
            scheduledAt = scheduledAtIso,
            openToJoin = draft.openToJoin,
            slotsNeeded = draft.slotsNeeded,
        )
        // Both uploads need the matchId returned by createMatch, so they can only run after it.
        uploadTeamLogoIfPresent(context, repository, token, created.matchId, "home", draft.teamAPhoto)
        uploadTeamLogoIfPresent(context, repository, token, created.matchId, "away", draft.teamBPhoto)
        // This point is reached only if creation and both uploads returned without throwing; after
        // an exception the wizard stays open.
        showCreateWizard.value = false
        // A future match isn't played now — send the captain to the Scheduled
        // tab instead of dropping them straight into the scorer.
        if (draft.scheduledAt != null) {
            Toast.makeText(context, "Match scheduled — start it from the Scheduled tab.", Toast.LENGTH_LONG).show()
            // The join code is surfaced only for a private match whose code isn't blank.
            if (created.isPrivate && created.joinCode.isNotBlank()) {
                createdJoinCode.value = created.joinCode
            }
            selectedTab.value = 2
            // The increment gives a new value even when tab 2 is already selected, so anything
            // observing it can refetch.
            scheduledReload.value++
        } else if (draft.sport.equals("badminton", ignoreCase = true)) {
            // A set-based sport — hand off to its own scorer. The chosen court
            // format (bestOf) travels with it.
            badmintonSetup.value = BadmintonScorerSetup(
                matchId = created.matchId.toString(),
                teamA = draft.teamA,
                teamB = draft.teamB,
                bestOf = draft.bestOf,
                statusLabel = draft.formatLabel,
                isPrivate = created.isPrivate,
                joinCode = created.joinCode,
            )
        } else if (draft.sport.equals("football", ignoreCase = true)) {
            // Football has no toss — go straight to the football scorer.
            footballSetup.value = FootballScorerSetup(
                matchId = created.matchId.toString(),
                teamA = draft.teamA,
                teamB = draft.teamB,
                teamAEmblemKey = teamEmblems.getOrNull(draft.teamAEmblem)?.key.orEmpty(),
                teamBEmblemKey = teamEmblems.getOrNull(draft.teamBEmblem)?.key.orEmpty(),
                statusLabel = "${draft.formatLabel} · ${draft.playersPerSide}-a-side",
                isPrivate = created.isPrivate,
                joinCode = created.joinCode,
                squadA = draft.squadA.toList(),
                squadB = draft.squadB.toList(),
                halfLengthMin = draft.halfLengthMin,
            )
        } else if (draft.sport.lowercase() !in setOf("volleyball", "basketball", "kabaddi", "tennis", "table_tennis")) {
            // Any sport that isn't board-scored starts with the toss.
            tossSetup.value = TossSetup(
                matchId = created.matchId.toString(),
                teamA = draft.teamA,
                teamB = draft.teamB,
                squadA = draft.squadA.toList(),
                squadB = draft.squadB.toList(),
                isPrivate = created.isPrivate,
                joinCode = created.joinCode,
                teamAEmblemKey = teamEmblems.getOrNull(draft.teamAEmblem)?.key,
                teamBEmblemKey = teamEmblems.getOrNull(draft.teamBEmblem)?.key,
                teamAPhoto = draft.teamAPhoto,
                teamBPhoto = draft.teamBPhoto,
            )
        } else {
            // A private match has no public listing — surface its code so the
            // captain can share it, then open the match.
            if (created.isPrivate && created.joinCode.isNotBlank()) {
                createdJoinCode.value = created.joinCode
            }
            onMatchClick(created.matchId.toString())
        }
    } catch (error: Exception) {
        // An exception with no message falls back to a generic text.
        Toast.makeText(context, error.message ?: "Failed to create match.", Toast.LENGTH_LONG).show()
    } finally {
        isCreatingMatch.value = false
    }
}
