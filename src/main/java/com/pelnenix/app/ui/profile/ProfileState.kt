/*
 * Closed set of profile screen states: loading, a loaded profile, or an error message.
 */
package com.pelnenix.app.ui.profile

import com.pelnenix.app.data.PlayerProfile

internal sealed interface ProfileState {
    data object Loading : ProfileState
    data class Loaded(val profile: PlayerProfile) : ProfileState
    data class Error(val message: String) : ProfileState
}
