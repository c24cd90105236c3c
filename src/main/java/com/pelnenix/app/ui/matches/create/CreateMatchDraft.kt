package com.pelnenix.app.ui.matches.create

import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateListOf
import com.pelnenix.app.data.SquadMember

/**
 * Mutable state holder for the Create-Match wizard.
 *
 * `sport` selects a [SportSpec] that supplies the default format and players per
 * side. The sport-specific details ([overs], [ball], [halfLengthMin], [bestOf])
 * are read from the current [format].
 */
class CreateMatchDraft(sport: String = "cricket") {
    val spec: SportSpec = SportSpec.forKey(sport)

    /**
     * spec is fixed at construction; changing sport later does not change spec, the default format
     * or the default players per side.
     */
    var sport by mutableStateOf(spec.key)
    var isPrivate by mutableStateOf(false)
    var type by mutableStateOf(MatchType.CASUAL)
    /**
     * Typed as the base MatchFormat, so any sport's format can be assigned; the derived getters
     * below then fall back to defaults.
     */
    var format by mutableStateOf<MatchFormat>(spec.defaultFormat)
    var playersPerSide by mutableStateOf(spec.defaultPlayersPerSide)

    var venue by mutableStateOf("")
    var locality by mutableStateOf("")
    /** Venue coordinates; null when none are set. */
    var latitude by mutableStateOf<Double?>(null)
    var longitude by mutableStateOf<Double?>(null)
    var locationDistrict by mutableStateOf("")
    var onPelnenixTurf by mutableStateOf(false)
    var venueBookingId by mutableStateOf<Long?>(null)

    var teamA by mutableStateOf("")
    var teamB by mutableStateOf("")
    /** Index of the preset team shirt for side A. */
    var teamAEmblem by mutableStateOf(0)
    /** Preset shirt for side B. Defaults to a different index than side A. */
    var teamBEmblem by mutableStateOf(2)
    /** Optional custom team photos for side A/B. Null = preset shirt. */
    var teamAPhoto by mutableStateOf<Uri?>(null)
    var teamBPhoto by mutableStateOf<Uri?>(null)
    /** Each side's roster. */
    val squadA = mutableStateListOf<SquadMember>()
    val squadB = mutableStateListOf<SquadMember>()

    var scheduledAt by mutableStateOf<Long?>(null)
    var openToJoin by mutableStateOf(false)
    var slotsNeeded by mutableStateOf(2)

    /** Sport-specific format details, derived from [format]. */
    val overs: Int
        get() = (format as? MatchFormat.Cricket)?.overs ?: 0

    /** Cricket ball type, carried on the [MatchFormat.Cricket] format. */
    val ball: BallType
        get() = ((format as? MatchFormat.Cricket)?.ball) ?: BallType.TENNIS

    /**
     * Fallbacks apply when format is another sport: overs reads 0, ball TENNIS, and this 45.
     */
    val halfLengthMin: Int
        get() = (format as? MatchFormat.Football)?.halfLengthMin ?: 45

    /**
     * Non-badminton formats report best of 3.
     */
    val bestOf: Int
        get() = (format as? MatchFormat.Badminton)?.bestOf ?: 3

    /**
     * Joins the two parts with a middle dot, e.g. "Cricket" and "T20" give "Cricket · T20".
     */
    val formatLabel: String get() = "${spec.displayName} · ${format.summaryLine}"
}
