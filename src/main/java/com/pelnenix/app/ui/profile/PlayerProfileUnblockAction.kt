/*
 * Requests an unblock through the optional onSetBlocked callback; a null result, including from a
 * missing callback, toasts failure.
 */
package com.pelnenix.app.ui.profile

import androidx.compose.runtime.MutableState

/** Removes the block, then bumps [reloadKey]; toasts when the unblock fails. */
internal suspend fun playerProfileUnblockAction(
    onSetBlocked: (suspend (Boolean) -> Boolean?)?,
    screenContext: android.content.Context,
    reloadKey: MutableState<Int>,
) {
    val settled = onSetBlocked?.invoke(false)
    if (settled == null) {
        android.widget.Toast.makeText(
            screenContext, "Couldn't unblock. Check your connection.", android.widget.Toast.LENGTH_LONG,
        ).show()
    } else {
        // Any non-null result counts as success and only bumps reloadKey, without a toast.
        reloadKey.value = reloadKey.value + 1
    }
}
