package com.pelnenix.app.data

/** What [AccountStore.upsertAndActivate] did. */
sealed interface AddAccountResult {
    data object Added : AddAccountResult
    data object Updated : AddAccountResult
    /** The device already keeps [AccountStore.MAX_ACCOUNTS] accounts; nothing changed. */
    data object RosterFull : AddAccountResult
}
