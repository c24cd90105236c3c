package com.pelnenix.app.ui.profile

import androidx.compose.runtime.MutableState

/** Removes the block, clears [unblocking] and toasts when the unblock fails. */
internal suspend fun profileActionsUnblockAction(
    onSetBlocked: (suspend (Boolean) -> Boolean?)?,
    context: android.content.Context,
    unblocking: MutableState<Boolean>,
) {
    // A missing callback yields null and is reported as failure.
    val settled = onSetBlocked?.invoke(false)
    // Reset on every outcome.
    unblocking.value = false
    if (settled == null) android.widget.Toast.makeText(context, "Couldn't unblock. Check your connection.", android.widget.Toast.LENGTH_LONG).show()
}
