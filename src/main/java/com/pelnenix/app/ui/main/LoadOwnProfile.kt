package com.pelnenix.app.ui.main

import android.content.Context
import com.pelnenix.app.data.PlayerProfile
import com.pelnenix.app.data.ProfileRepository
import com.pelnenix.app.data.TokenStore

/**
 * This player's own profile. Throws with a player-facing message when
 * they're not signed in.
 */
internal suspend fun loadOwnProfile(context: Context, profileRepository: ProfileRepository): PlayerProfile {
    // A missing token throws IllegalStateException whose message is shown to the player as is.
    val token = TokenStore.getToken(context)
        ?: error("Please sign in to view your profile.")
    return profileRepository.fetchMe(token)
}
