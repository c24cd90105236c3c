package com.pelnenix.app.data

/**
 * Refused means the server said no (with its reason); Failed means the request did not get
 * through.
 */
sealed interface DeleteAccountOutcome {
    data object Deleted : DeleteAccountOutcome
    data class Refused(val message: String) : DeleteAccountOutcome
    data class Failed(val message: String) : DeleteAccountOutcome
}
