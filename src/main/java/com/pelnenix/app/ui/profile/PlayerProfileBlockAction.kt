/*
 * Requests a block through the optional onSetBlocked callback and toasts the outcome; any non-null
 * result counts as success and bumps reloadKey.
 */
package com.pelnenix.app.ui.profile

import androidx.compose.runtime.MutableState

/** Blocks this user, reporting the outcome via toast. */
internal suspend fun playerProfileBlockAction(
    onSetBlocked: (suspend (Boolean) -> Boolean?)?,
    context: android.content.Context,
    reloadKey: MutableState<Int>,
) {
    val settled = onSetBlocked?.invoke(true)
    // A null callback also gives null here, so it reports failure.
    if (settled == null) {
        android.widget.Toast.makeText(
            context, "Couldn't block. Check your connection.", android.widget.Toast.LENGTH_LONG,
        ).show()
    } else {
        android.widget.Toast.makeText(context, "Blocked.", android.widget.Toast.LENGTH_SHORT).show()
        reloadKey.value = reloadKey.value + 1   // triggers a re-fetch
    }
}
