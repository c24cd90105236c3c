/*
 * Renders the signed-in user's own profile: the shared profile body drawn through a graphics layer
 * that sharing captures, photo, edit, share and new-post buttons, caller-supplied stats, contact
 * details and bookings, then the user's posts. Account data loads in an effect keyed on player,
 * moving state from Loading to Guest, Loaded or Error. The buttons set the upload and share busy
 * flags before the work starts and pass them into the helpers that do it.
 */
package com.pelnenix.app.ui.profile

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.layer.drawLayer
import androidx.compose.ui.graphics.rememberGraphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.navigation3.runtime.NavKey
import com.pelnenix.app.NewPost
import com.pelnenix.app.data.PlayerProfile
import com.pelnenix.app.data.ProfileRepository
import com.pelnenix.app.data.TokenStore
import com.pelnenix.app.ui.components.PelnenixButton
import com.pelnenix.app.ui.theme.PelnenixColors
import com.pelnenix.app.ui.theme.PelnenixSpacing
import com.pelnenix.app.ui.theme.PelnenixTypography
import kotlinx.coroutines.launch

@Composable
fun AccountProfileScreen(player: PlayerProfile, navigate: (NavKey) -> Unit, onReload: () -> Unit, stats: @Composable () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var state by remember { mutableStateOf<AccountState>(AccountState.Loading) }
    // Kept as MutableState objects, not delegates, so the helpers receive and change the same flag
    // the buttons read.
    val uploadingPhoto = remember { mutableStateOf(false) }
    val isSharing = remember { mutableStateOf(false) }
    var editing by remember { mutableStateOf(false) }
    val card = rememberGraphicsLayer()
    // A cancelled picker returns null, so the flag the button set is cleared here.
    val pick = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) scope.launch { uploadPhoto(context, uri, onReload, uploadingPhoto) } else uploadingPhoto.value = false
    }
    // Reruns when player changes, as after onReload; no token means Guest, and a null repository
    // result means Error.
    LaunchedEffect(player) {
        val token = TokenStore.getSignedInToken(context)
        state = if (token == null) AccountState.Guest else ProfileRepository().account(token)
            ?.let { (account, bookings) -> AccountState.Loaded(account, bookings, player) }
            ?: AccountState.Error("Couldn't load your account.")
    }
    Column(
        Modifier.background(PelnenixColors.surface).drawWithContent {
            card.record { this@drawWithContent.drawContent() }
            drawLayer(card)
        },
    ) { ProfileBody(player, navigate) }
    Row(Modifier.padding(vertical = PelnenixSpacing.small), horizontalArrangement = Arrangement.spacedBy(PelnenixSpacing.small)) {
        PelnenixButton(if (uploadingPhoto.value) "Uploading…" else "Change photo", {
            // The flag is set before the picker opens, so repeat taps do nothing while an upload
            // is pending.
            if (!uploadingPhoto.value) { uploadingPhoto.value = true; pick.launch("image/*") }
        })
        PelnenixButton("Edit profile", { editing = true })
    }
    Row(horizontalArrangement = Arrangement.spacedBy(PelnenixSpacing.small)) {
        PelnenixButton("Share profile", {
            // Same guard for sharing, set before the coroutine starts.
            if (!isSharing.value) { isSharing.value = true; scope.launch { captureShareCard(context, card, isSharing) } }
        })
        PelnenixButton("New post", { navigate(NewPost) })
    }
    stats()
    val body = PelnenixTypography.bodyMedium.copy(color = PelnenixColors.textSecondary)
    when (val s = state) {
        is AccountState.Loaded -> {
            // Blank email or phone entries are skipped.
            listOf(s.account.email, s.account.phone).filter { it.isNotBlank() }.forEach { Text(it, style = body) }
            s.bookings.forEach { Text("${it.title} · ${it.date} · ${it.status}", style = body) }
        }
        is AccountState.Error -> Text(s.message, style = body)
        else -> Unit
    }
    ProfilePosts(player.playerId, own = true)
    // The save result decides the sheet: false without a token or on a failed update keeps it
    // open; true closes it and calls onReload.
    if (editing) EditProfileSheet(player, onDismiss = { editing = false }) { name, username, bio ->
        val token = TokenStore.getSignedInToken(context)
        (token != null && ProfileRepository().update(token, name, username, bio)).also { if (it) { editing = false; onReload() } }
    }
}
