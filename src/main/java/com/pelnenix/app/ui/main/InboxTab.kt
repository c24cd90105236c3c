/*
 * Shows the direct-message inbox and switches between three views. The first is the thread list
 * from loadDirectThreads. The second is a list of people to start a chat with, fetched from the
 * repository by "New message". The third is a single open ChatThreadScreen. openThread and
 * candidates select the view, and threads holds the last load result. Picking a candidate goes
 * through openDirectChat, which receives openThread so it can set the thread to show.
 */
package com.pelnenix.app.ui.main

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.navigation3.runtime.NavKey
import com.pelnenix.app.SupportChat
import com.pelnenix.app.data.ChatCandidate
import com.pelnenix.app.data.ChatThread
import com.pelnenix.app.data.DirectMessageRepository
import com.pelnenix.app.data.TokenStore
import com.pelnenix.app.ui.social.ChatThreadScreen
import com.pelnenix.app.ui.theme.PelnenixColors
import com.pelnenix.app.ui.theme.PelnenixSpacing
import com.pelnenix.app.ui.theme.PelnenixTypography
import kotlinx.coroutines.launch

@Composable
fun InboxTab(navigate: (NavKey) -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val dmRepository = remember { DirectMessageRepository() }
    val openThread = remember { mutableStateOf<ChatThread?>(null) }
    var threads by remember { mutableStateOf<DirectMessageRepository.ThreadsResult?>(null) }
    var candidates by remember { mutableStateOf<List<ChatCandidate>?>(null) }
    // Returns before the LaunchedEffect below, so that effect leaves composition while a thread is
    // open. On back it runs again and reloads the threads, which picks up messages read or sent in
    // the chat. The remembered states above stay alive across the switch.
    openThread.value?.let {
        ChatThreadScreen(it, onBack = { openThread.value = null; candidates = null })
        return
    }
    LaunchedEffect(Unit) { threads = loadDirectThreads(context, dmRepository) }
    val body = PelnenixTypography.bodyMedium.copy(color = PelnenixColors.textSecondary)
    val row = Modifier.fillMaxWidth().padding(PelnenixSpacing.small)
    Column(Modifier.fillMaxSize()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Inbox", style = PelnenixTypography.titleLarge.copy(color = PelnenixColors.textPrimary), modifier = Modifier.weight(1f))
            // Toggles the picker: a second tap hides it. With no signed-in token, candidates
            // becomes null again and nothing changes on screen.
            TextButton(onClick = {
                if (candidates != null) candidates = null
                else scope.launch { candidates = TokenStore.getSignedInToken(context)?.let { dmRepository.candidates(it) } }
            }) { Text("New message") }
            TextButton(onClick = { navigate(SupportChat) }) { Text("Support") }
        }
        // Copied into a local val so the `is` checks below can smart-cast it; a delegated var
        // cannot be smart-cast.
        val loaded = threads
        // The candidate picker takes precedence over the thread list. While threads is still null
        // and no picker is open, nothing is shown under the header.
        when {
            candidates != null -> LazyColumn {
                items(candidates.orEmpty()) { c ->
                    Text(
                        c.name,
                        style = PelnenixTypography.titleMedium,
                        modifier = Modifier.clickable { scope.launch { openDirectChat(context, dmRepository, c.playerId, c.name, openThread) } }.then(row),
                    )
                }
            }
            loaded is DirectMessageRepository.ThreadsResult.Success -> LazyColumn {
                // An empty Success adds only this message; items() over an empty list adds no
                // rows.
                if (loaded.threads.isEmpty()) item { Text("No messages yet.", style = body) }
                items(loaded.threads, key = { it.conversationId }) { t ->
                    Column(Modifier.clickable { openThread.value = t }.then(row)) {
                        Text(t.peerName, style = PelnenixTypography.titleMedium)
                        Text(t.lastMessage.orEmpty(), style = body, maxLines = 1)
                        if (t.unreadCount > 0) Text("${t.unreadCount} new", style = body)
                    }
                }
            }
            loaded is DirectMessageRepository.ThreadsResult.Failed -> Text("Couldn't load your messages. Sign in and try again.", style = body)
        }
    }
}
