package com.pelnenix.app.ui.profile

import androidx.compose.runtime.MutableState

/** Persists the follow toggle and rolls back [following] on failure. */
internal suspend fun profileActionsToggleFollow(
    onToggleFollow: suspend (Boolean) -> Boolean?,
    next: Boolean,
    following: MutableState<Boolean>,
    busy: MutableState<Boolean>,
) {
    val settled = onToggleFollow(next)
    // A returned value equal to next needs no change.
    when {
        settled == null -> following.value = !next // outright failure → roll back
        settled != next -> following.value = settled // resync with the returned state
    }
    // Released only after following is settled.
    busy.value = false
}
