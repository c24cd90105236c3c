/*
 * Shows a bottom sheet that creates or edits a profile: with no player it is titled to complete
 * the profile and adds a username field, otherwise it edits name and bio. Field, saving and error
 * values sit in local MutableState holders. These are passed, with a wrapped onSave, to
 * editProfileSheetSave, launched in the sheet's coroutine scope.
 */
package com.pelnenix.app.ui.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import com.pelnenix.app.data.PlayerProfile
import com.pelnenix.app.ui.components.PelnenixButton
import com.pelnenix.app.ui.theme.PelnenixColors
import com.pelnenix.app.ui.theme.PelnenixSpacing
import com.pelnenix.app.ui.theme.PelnenixTypography
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EditProfileSheet(player: PlayerProfile?, onDismiss: () -> Unit, onSave: suspend (name: String, username: String?, bio: String?) -> Boolean) {
    val scope = rememberCoroutineScope()
    // A missing player or name starts the field empty.
    val name = remember { mutableStateOf(player?.name.orEmpty()) }
    // Starts empty even when editing, since username is only shown and sent for a new profile.
    val username = remember { mutableStateOf("") }
    val bio = remember { mutableStateOf(player?.bio.orEmpty()) }
    val saving = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(Modifier.padding(PelnenixSpacing.medium), verticalArrangement = Arrangement.spacedBy(PelnenixSpacing.small)) {
            Text(if (player == null) "Complete your profile" else "Edit profile", style = PelnenixTypography.sectionTitle.copy(color = PelnenixColors.textPrimary))
            OutlinedTextField(name.value, { name.value = it }, label = { Text("Name") })
            if (player == null) OutlinedTextField(username.value, { username.value = it }, label = { Text("Username") })
            OutlinedTextField(bio.value, { bio.value = it }, label = { Text("Bio") })
            error.value?.let { Text(it, style = PelnenixTypography.bodyMedium.copy(color = PelnenixColors.textSecondary)) }
            PelnenixButton(if (saving.value) "Saving…" else "Save", {
                // The saving flag blocks double submits, and the last error is cleared before the
                // new attempt.
                if (!saving.value) {
                    saving.value = true
                    error.value = null
                    // The wrapper adds the trimmed username only when player is null and passes
                    // null otherwise, so editing never sends a username.
                    scope.launch { editProfileSheetSave({ n, b -> onSave(n, username.value.trim().takeIf { player == null }, b) }, name, bio, saving, error) }
                }
            })
        }
    }
}
