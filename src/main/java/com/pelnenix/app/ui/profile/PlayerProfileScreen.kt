/*
 * Shows a player's profile with a block and report menu, follow, unblock and message actions, and
 * the player's posts; it also defines ProfileBody and ProfilePosts, which the account screen
 * reuses. PlayerProfileScreen loads through PlayerRepository in an effect keyed on an integer
 * reload counter, which block changes bump to refetch. Opening a direct chat swaps the whole
 * screen for the chat thread until its back action clears it. Social controls need a token and a
 * profile that is not the viewer's own.
 */
package com.pelnenix.app.ui.profile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Flag
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.AssistChip
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp
import androidx.navigation3.runtime.NavKey
import coil.compose.AsyncImage
import com.pelnenix.app.FollowList
import com.pelnenix.app.data.ChatThread
import com.pelnenix.app.data.DirectMessageRepository
import com.pelnenix.app.data.PlayerPost
import com.pelnenix.app.data.PlayerProfile
import com.pelnenix.app.data.PlayerRepository
import com.pelnenix.app.data.SocialState
import com.pelnenix.app.data.TokenStore
import com.pelnenix.app.ui.components.PelnenixButton
import com.pelnenix.app.ui.main.openDirectChat
import com.pelnenix.app.ui.social.ChatThreadScreen
import com.pelnenix.app.ui.social.FollowRelation
import com.pelnenix.app.ui.theme.PelnenixColors
import com.pelnenix.app.ui.theme.PelnenixSpacing
import com.pelnenix.app.ui.theme.PelnenixTypography
import kotlinx.coroutines.launch

/**
 * Sports missing here get a generic medal in ProfileBody.
 */
private val sportEmoji = mapOf("cricket" to "🏏", "football" to "⚽", "badminton" to "🏸", "table_tennis" to "🏓", "tennis" to "🎾")

/**
 * Underscores become spaces and only the first letter is capitalised: table_tennis gives Table
 * tennis.
 */
internal fun sportName(sport: String) = sport.replace('_', ' ').replaceFirstChar { it.uppercase() }

@Composable
fun PlayerProfileScreen(playerId: String, navigate: (NavKey) -> Unit, onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val repo = remember { PlayerRepository() }
    // Remembered, so it is read once when this screen enters composition.
    val token = remember { TokenStore.getSignedInToken(context) }
    // The load effect is keyed only on this counter; the block wrapper below bumps it and the menu
    // helpers receive it.
    val reloadKey = remember { mutableStateOf(0) }
    var state by remember { mutableStateOf<ProfileState>(ProfileState.Loading) }
    val openThread = remember { mutableStateOf<ChatThread?>(null) }
    var menu by remember { mutableStateOf(false) }
    var reporting by remember { mutableStateOf(false) }
    // While a thread is open it replaces the screen; the early return takes the load effect out of
    // composition, so closing the chat relaunches it and reloads the profile.
    openThread.value?.let { ChatThreadScreen(it, onBack = { openThread.value = null }); return }
    LaunchedEffect(reloadKey.value) {
        // State is not reset to Loading first, so a reload keeps showing the old profile until the
        // new result arrives; a null result becomes Error.
        state = repo.player(token, playerId)?.let { ProfileState.Loaded(it) } ?: ProfileState.Error("Couldn't load this profile.")
    }
    // Null when signed out; otherwise it forwards the Boolean to setBlocked with the token and
    // playerId.
    val onSetBlocked: (suspend (Boolean) -> Boolean?)? = token?.let { t -> { repo.setBlocked(t, playerId, it) } }
    val loaded = (state as? ProfileState.Loaded)?.profile
    // Requiring a token here is what makes token!! below hold wherever social is non-null.
    val social = loaded?.social?.takeIf { !it.isSelf && token != null }
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(PelnenixSpacing.medium)) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = onBack) { Text("Back") }
            Spacer(Modifier.weight(1f))
            if (social != null) Box {
                IconButton(onClick = { menu = true }) { Icon(Icons.Filled.MoreVert, contentDescription = "Player menu") }
                DropdownMenu(expanded = menu, onDismissRequest = { menu = false }) {
                    DropdownMenuItem(text = { Text(if (social.isBlocked) "Unblock" else "Block") }, onClick = {
                        menu = false
                        scope.launch {
                            // The current isBlocked value picks unblock or block, and both helpers
                            // get reloadKey.
                            if (social.isBlocked) playerProfileUnblockAction(onSetBlocked, context, reloadKey)
                            else playerProfileBlockAction(onSetBlocked, context, reloadKey)
                        }
                    })
                    DropdownMenuItem(text = { Text("Report") }, onClick = { menu = false; reporting = true })
                }
            }
        }
        when (val s = state) {
            ProfileState.Loading -> Text("Loading…", style = PelnenixTypography.bodyMedium)
            is ProfileState.Error -> Text(s.message, style = PelnenixTypography.bodyMedium.copy(color = PelnenixColors.textSecondary))
            is ProfileState.Loaded -> {
                ProfileBody(s.profile, navigate)
                if (social != null) {
                    // onSetBlocked bumps reloadKey after the call whatever it returns, so the page
                    // refetches and switches between Unblock and Follow with Message.
                    ProfileActions(
                        social,
                        onToggleFollow = { repo.setFollowing(token!!, playerId, it) },
                        onSetBlocked = { b -> onSetBlocked?.invoke(b).also { reloadKey.value++ } },
                        onMessage = { scope.launch { openDirectChat(context, DirectMessageRepository(), playerId, s.profile.name, openThread) } },
                    )
                }
                // own is true only when social state exists and marks self, which adds Delete to
                // each post.
                ProfilePosts(playerId, own = s.profile.social?.isSelf == true)
            }
        }
    }
    // The dialog closes before sending; without a token the helper gets null instead of a report
    // function.
    if (reporting) ReportDialog(onDismiss = { reporting = false }) { reason, details ->
        reporting = false
        scope.launch { playerProfileReport(token?.let { t -> { r, d -> repo.report(t, playerId, r, d) } }, reason, details, context) }
    }
}

/**
 * Lays out the social buttons for another player: Unblock alone when blocked, else Follow and
 * Message; Unblock and Follow each ignore taps while their own request runs.
 */
@Composable
private fun ProfileActions(
    social: SocialState,
    onToggleFollow: suspend (Boolean) -> Boolean?,
    onSetBlocked: (suspend (Boolean) -> Boolean?)?,
    onMessage: () -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Keyed on social, so a changed social value resets the optimistic state to its isFollowing.
    val following = remember(social) { mutableStateOf(social.isFollowing) }
    val busy = remember { mutableStateOf(false) }
    val unblocking = remember { mutableStateOf(false) }
    Row(Modifier.padding(vertical = PelnenixSpacing.small), horizontalArrangement = Arrangement.spacedBy(PelnenixSpacing.small)) {
        if (social.isBlocked) {
            PelnenixButton("Unblock", {
                if (!unblocking.value) {
                    unblocking.value = true
                    scope.launch { profileActionsUnblockAction(onSetBlocked, context, unblocking) }
                }
            })
        } else {
            PelnenixButton(if (following.value) "Following" else "Follow", {
                if (!busy.value) {
                    // The label flips before the request; the helper gets the intended value and
                    // both states, and busy blocks further taps until it is cleared.
                    val next = !following.value
                    following.value = next
                    busy.value = true
                    scope.launch { profileActionsToggleFollow(onToggleFollow, next, following, busy) }
                }
            })
            PelnenixButton("Message", onMessage)
        }
    }
}

/**
 * Draws the header both profile screens share: avatar and names, bio when present, reputation
 * chips, played sports with emoji, and tappable follower and following counts.
 */
@Composable
internal fun ProfileBody(profile: PlayerProfile, navigate: (NavKey) -> Unit) {
    val body = PelnenixTypography.bodyMedium.copy(color = PelnenixColors.textSecondary)
    val social = profile.social
    // Sums each career's stat labelled exactly Matches, counting 0 when absent: careers with 12
    // and 5 give 17.
    val matches = profile.careers.sumOf { c -> c.stats.firstOrNull { it.label == "Matches" }?.value ?: 0 }
    // listOfNotNull drops chips whose takeIf fails; the reports chip always shows, Verified at
    // zero reports and Flag otherwise.
    val chips = listOfNotNull(
        RepChip(Icons.Filled.Favorite, "Follows you", true).takeIf { social?.followsMe == true },
        if (profile.reports == 0) RepChip(Icons.Filled.Verified, "No reports", true) else RepChip(Icons.Filled.Flag, "Reported", false),
        RepChip(Icons.Filled.Verified, "$matches matches played", true).takeIf { matches > 0 },
    )
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(PelnenixSpacing.medium)) {
        AsyncImage(profile.avatar, contentDescription = "Profile photo", modifier = Modifier.size(64.dp).clip(CircleShape))
        Column {
            Text(profile.name, style = PelnenixTypography.titleLarge.copy(color = PelnenixColors.textPrimary))
            // The username line shows only when set.
            profile.username?.let { Text("@$it", style = body) }
        }
    }
    if (profile.bio.isNotBlank()) Text(profile.bio, style = body)
    Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(PelnenixSpacing.small)) {
        // onClick is empty, so the chips only display; green picks the accent tint, else muted.
        chips.forEach { chip ->
            AssistChip(onClick = {}, label = { Text(chip.label) }, leadingIcon = {
                Icon(chip.icon, null, tint = if (chip.green) PelnenixColors.eventsBlue else PelnenixColors.textMuted)
            })
        }
    }
    val sports = profile.careers.map { Sport(sportName(it.sport), sportEmoji[it.sport] ?: "🏅") }
    if (sports.isNotEmpty()) Text(sports.joinToString("  ") { "${it.emoji} ${it.name}" }, style = body)
    if (social != null) Row(horizontalArrangement = Arrangement.spacedBy(PelnenixSpacing.medium)) {
        // Each count navigates to FollowList for this profile with its relation.
        listOf(FollowRelation.FOLLOWERS to social.followersCount, FollowRelation.FOLLOWING to social.followingCount).forEach { (relation, count) ->
            Text(
                "$count ${relation.title}",
                style = PelnenixTypography.titleMedium.copy(color = PelnenixColors.textPrimary),
                modifier = Modifier.clickable { navigate(FollowList(profile.playerId, relation)) }.padding(vertical = PelnenixSpacing.small),
            )
        }
    }
}

/**
 * Lists a player's posts with text and images, adding Delete when own; only the heading shows
 * until the load fills posts.
 */
@Composable
internal fun ProfilePosts(playerId: String, own: Boolean) {
    val context = LocalContext.current
    val view = LocalView.current
    val scope = rememberCoroutineScope()
    val posts = remember { mutableStateOf<List<PlayerPost>?>(null) }
    // Reruns only when playerId changes; a new repository is made per load.
    LaunchedEffect(playerId) { posts.value = PlayerRepository().posts(playerId) }
    Text("Posts", style = PelnenixTypography.sectionTitle.copy(color = PelnenixColors.textPrimary))
    posts.value?.forEach { post ->
        Column(Modifier.padding(vertical = PelnenixSpacing.small)) {
            if (post.text.isNotBlank()) Text(post.text, style = PelnenixTypography.bodyMedium.copy(color = PelnenixColors.textPrimary))
            PostImages(post.images)
            // deleteProfilePost receives the posts state and the view alongside the post.
            if (own) TextButton(onClick = { scope.launch { deleteProfilePost(context, post, view, posts) } }) { Text("Delete") }
        }
    }
}

/**
 * Shows post images in a horizontally scrolling row, each in a 240 dp square box.
 */
@Composable
internal fun PostImages(images: List<String>) {
    Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(PelnenixSpacing.small)) {
        images.forEach { AsyncImage(it, contentDescription = "Post image", modifier = Modifier.size(240.dp)) }
    }
}

/**
 * Collects a reason and details; sending stays disabled until reason is non-blank, both values are
 * trimmed, and closing is left to the caller.
 */
@Composable
private fun ReportDialog(onDismiss: () -> Unit, onSend: (String, String) -> Unit) {
    val reason = remember { mutableStateOf("") }
    val details = remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Report player") },
        text = {
            Column {
                ReportField(reason, "Reason")
                ReportField(details, "Details")
            }
        },
        confirmButton = { TextButton(enabled = reason.value.isNotBlank(), onClick = { onSend(reason.value.trim(), details.value.trim()) }) { Text("Send report") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
    )
}

/**
 * Binds an outlined text field to the caller's state, writing every edit back into it.
 */
@Composable
private fun ReportField(value: MutableState<String>, label: String) =
    OutlinedTextField(value = value.value, onValueChange = { value.value = it }, label = { Text(label) })
