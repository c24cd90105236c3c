package com.pelnenix.app.ui.profile

import androidx.compose.runtime.MutableState

/** Trims the fields and calls [onSave]; clears [saving] and sets [error] when the save fails. */
internal suspend fun editProfileSheetSave(
    onSave: suspend (String, String?) -> Boolean,
    name: MutableState<String>,
    bio: MutableState<String>,
    saving: MutableState<Boolean>,
    error: MutableState<String?>,
) {
    // A whitespace-only bio is passed as null rather than an empty string.
    val ok = onSave(name.value.trim(), bio.value.trim().ifBlank { null })
    // Cleared on both outcomes.
    saving.value = false
    if (!ok) {
        error.value = "Couldn't save. Check your connection and try again."
    }
}
