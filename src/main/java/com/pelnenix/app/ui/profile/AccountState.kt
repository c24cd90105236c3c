/*
 * Models account data as loading, guest, loaded (account, bookings, optional player profile) or an
 * error carrying a message.
 */
package com.pelnenix.app.ui.profile

import com.pelnenix.app.data.AccountInfo
import com.pelnenix.app.data.BookingLite
import com.pelnenix.app.data.PlayerProfile

internal sealed interface AccountState {
    data object Loading : AccountState
    data object Guest : AccountState
    data class Loaded(
        val account: AccountInfo,
        val bookings: List<BookingLite>,
        val player: PlayerProfile?
    ) : AccountState
    data class Error(val message: String) : AccountState
}
