package com.pelnenix.app.data

/** Whether the signed-in player's profile is complete enough for ranked play. */
sealed interface ProfileStatus {
    data object Complete : ProfileStatus
    data object Incomplete : ProfileStatus
    /** The session is gone (401). */
    data object NeedsLogin : ProfileStatus
    data class Unavailable(val message: String) : ProfileStatus
}
