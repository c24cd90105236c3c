package com.pelnenix.app.ui.main

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.pelnenix.app.data.ProfileRepository
import com.pelnenix.app.data.ProfileStatus

/**
 * Checks whether the signed-in user's profile is past the ranked-play gate.
 * When a step is still needed it sets the gate step; once the gate clears it
 * runs whatever ranked action the user was trying to take.
 */
suspend fun checkProfileGate(
    profileRepository: ProfileRepository,
    token: String,
    context: Context,
    profileReady: MutableState<Boolean>,
    gateStep: MutableState<Int>,
    pendingRankedAction: MutableState<(() -> Unit)?>,
) {
    when (val status = profileRepository.profileStatus(token)) {
        is ProfileStatus.Complete -> {
            profileReady.value = true
            gateStep.value = 0
            // The pending action is read and cleared before it runs, so it fires only once, and
            // anything it queues during the call isn't wiped.
            val action = pendingRankedAction.value
            pendingRankedAction.value = null
            action?.invoke()
        }
        is ProfileStatus.Incomplete -> gateStep.value = 2
        is ProfileStatus.NeedsLogin -> gateStep.value = 1
        is ProfileStatus.Unavailable -> {
            // When the status can't be read, the pending action is dropped so it never runs later.
            gateStep.value = 0
            pendingRankedAction.value = null
            Toast.makeText(context, status.message, Toast.LENGTH_LONG).show()
        }
    }
}
