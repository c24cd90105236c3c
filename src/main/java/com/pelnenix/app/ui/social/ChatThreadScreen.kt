/*
 * Renders one direct-message conversation: a bottom-anchored list of server messages and local
 * pending sends, plus an action sheet for a tapped message, an info panel, a forward picker, a
 * reply banner and the composer. Server calls go through lambdas built from the repository and the
 * signed-in token, and the top-level action helpers receive them. Each panel has its own state
 * holder, so several can be open at once, stacked above the composer. The message list reloads
 * whenever the realtime bus reports this conversation.
 */
package com.pelnenix.app.ui.social

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.OutlinedTextField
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
import com.pelnenix.app.data.ChatMessage
import com.pelnenix.app.data.ChatRealtimeBus
import com.pelnenix.app.data.ChatThread
import com.pelnenix.app.data.DirectMessageRepository
import com.pelnenix.app.data.RealtimeClient
import com.pelnenix.app.data.TokenStore
import com.pelnenix.app.ui.theme.PelnenixColors
import com.pelnenix.app.ui.theme.PelnenixSpacing
import com.pelnenix.app.ui.theme.PelnenixTypography
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

private val label = PelnenixTypography.labelSmall.copy(color = PelnenixColors.textMuted)
private val text = PelnenixTypography.bodyMedium.copy(color = PelnenixColors.textPrimary)

@Composable
fun ChatThreadScreen(thread: ChatThread, onBack: () -> Unit) {
    val context = LocalContext.current
    // Read once and kept across recompositions, so the token in use does not change while this
    // screen stays open.
    val token = remember { TokenStore.getSignedInToken(context).orEmpty() }
    val repository = remember { DirectMessageRepository() }
    val scope = rememberCoroutineScope()
    // null means not loaded yet; the list renders it the same as an empty list, as no rows.
    val messages = remember { mutableStateOf<List<ChatMessage>?>(null) }
    val outbox = remember { mutableStateOf(listOf<PendingMessage>()) }
    val sheetFor = remember { mutableStateOf<ChatMessage?>(null) }
    val showInfoFor = remember { mutableStateOf<ChatMessage?>(null) }
    val forwarding = remember { mutableStateOf<ChatMessage?>(null) }
    val actionNote = remember { mutableStateOf("") }
    var replyTo by remember { mutableStateOf<ChatMessage?>(null) }
    var draft by remember { mutableStateOf("") }
    var targets by remember { mutableStateOf(listOf<ChatThread>()) }
    // The stand-in answers the whole conversation: no older page.
    val load: suspend (Long?) -> List<ChatMessage> = { repository.messages(token, thread.conversationId).orEmpty() }
    val send: suspend (String, Long?) -> ChatMessage = { body, replyId -> repository.send(token, thread.conversationId, body, replyId) }
    val onUnsend: suspend (Long) -> Boolean = { repository.unsend(token, it) }

    // Keyed on the conversation id, so switching threads cancels the running collect and starts
    // again with a fresh load and subscription.
    LaunchedEffect(thread.conversationId) {
        messages.value = load(null)
        RealtimeClient.subscribe(thread.conversationId)
        ChatRealtimeBus.updates.filter { it == thread.conversationId }.collect {
            // Each matching update reloads the whole conversation; an empty result, including a
            // null reply turned empty by orEmpty, is ignored, so the messages already shown are
            // not wiped.
            load(null).takeIf { it.isNotEmpty() }?.let { messages.value = it }
        }
    }

    Column(Modifier.fillMaxSize()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = onBack) { Text("Back") }
            Text(thread.peerName, style = PelnenixTypography.titleMedium)
        }
        // reverseLayout draws the first item at the bottom. Outbox items come first and are
        // reversed, so the newest pending send sits lowest. Server messages follow, also reversed,
        // so the newest one sits just above the pending ones.
        LazyColumn(Modifier.weight(1f).fillMaxWidth(), reverseLayout = true) {
            items(outbox.value.asReversed(), key = { it.tempId }) { p ->
                Bubble(true, pendingSendAction(scope, outbox, p, send, messages).takeIf { p.failed }) {
                    Text(p.body, style = text)
                    Text(if (p.failed) "Not sent. Tap to retry" else "Sending…", style = label)
                }
            }
            // distinctBy keeps the first copy of each id, because lazy item keys must be unique.
            items(messages.value.orEmpty().distinctBy { it.id }.asReversed(), key = { it.id }) { m ->
                Bubble(m.mine, { sheetFor.value = m }.takeUnless { m.unsent }) {
                    if (m.forwarded) Text("Forwarded", style = label)
                    m.replyTo?.let { Text("↪ ${it.senderName.orEmpty()}: ${it.body}", style = label) }
                    Text(if (m.unsent) "Message unsent" else m.body, style = if (m.unsent) label else text)
                    if (m.reactions.isNotEmpty()) Text(m.reactions.joinToString("  ") { "${it.emoji} ${it.count}" }, style = label)
                    if (m.mine && !m.unsent) {
                        // Only the sender's own live messages show receipts. status is upper-cased
                        // to match the enum names, so "delivered" maps to DELIVERED and shows ✓✓.
                        val ticks = when (Receipt.valueOf(m.status.uppercase())) {
                            Receipt.SENT -> "✓"
                            Receipt.DELIVERED -> "✓✓"
                            Receipt.READ -> "✓✓ Seen"
                        }
                        Text(ticks, style = label)
                    }
                }
            }
        }
        if (actionNote.value.isNotEmpty()) Text(actionNote.value, style = label)
        // Reply and Forward close the sheet here, and the reaction and unsend helpers also receive
        // sheetFor. Info leaves the sheet open beside the info panel.
        sheetFor.value?.let { m ->
            Row {
                listOf("👍", "❤️", "😂").forEach { emoji ->
                    TextButton(onClick = {
                        scope.launch { reactToMessageAction({ id, e -> repository.react(token, id, e) }, m, emoji, load, messages, sheetFor) }
                    }) { Text(emoji) }
                }
                TextButton(onClick = { sheetFor.value = null }) { Text("Close") }
            }
            Row {
                TextButton(onClick = { replyTo = m; sheetFor.value = null }) { Text("Reply") }
                TextButton(onClick = {
                    forwarding.value = m
                    sheetFor.value = null
                    scope.launch { targets = (repository.threads(token) as? DirectMessageRepository.ThreadsResult.Success)?.threads.orEmpty() }
                }) { Text("Forward") }
                TextButton(onClick = { showInfoFor.value = m }) { Text("Info") }
                if (m.mine) TextButton(onClick = { scope.launch { unsendFromSheetAction(onUnsend, m, messages, sheetFor, actionNote) } }) { Text("Unsend") }
            }
        }
        showInfoFor.value?.let { m ->
            Text("Sent ${m.sentAt.orEmpty()}" + if (m.mine) " · ${m.status}" else "", style = label)
            Row {
                if (m.mine) {
                    TextButton(onClick = { scope.launch { unsendMessageAction(onUnsend, m, messages, sheetFor, showInfoFor, actionNote) } }) {
                        Text("Unsend for everyone")
                    }
                }
                TextButton(onClick = { showInfoFor.value = null }) { Text("Close info") }
            }
        }
        forwarding.value?.let { m ->
            Text("Forward to", style = label)
            // The current conversation is excluded, so a message cannot be forwarded back into its
            // own thread.
            targets.filter { it.conversationId != thread.conversationId }.forEach { target ->
                TextButton(onClick = {
                    scope.launch { forwardMessageAction({ id, to -> repository.forward(token, id, to) }, m, target, forwarding, actionNote) }
                }) { Text(target.peerName) }
            }
            TextButton(onClick = { forwarding.value = null }) { Text("Cancel") }
        }
        replyTo?.let { quoted ->
            TextButton(onClick = { replyTo = null }) { Text("Replying to ${quoted.senderName.orEmpty()}: ${quoted.body}  ✕", style = label) }
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(draft, { draft = it }, Modifier.weight(1f), placeholder = { Text("Message") })
            // Enabled only for non-blank drafts, so the trimmed body is never empty. The draft and
            // reply are cleared before launching; the PendingMessage already holds their values,
            // so later edits do not affect this send.
            TextButton(enabled = draft.isNotBlank(), onClick = {
                val pending = PendingMessage(0, draft.trim(), replyToId = replyTo?.id)
                draft = ""
                replyTo = null
                scope.launch { sendPendingMessage(pending, send, outbox, messages) }
            }) { Text("Send") }
        }
    }
}

@Composable
private fun Bubble(mine: Boolean, onClick: (() -> Unit)?, content: @Composable ColumnScope.() -> Unit) {
    // Own messages align to the end and others to the start. The clickable modifier is added only
    // when a handler is given.
    Column(
        Modifier.fillMaxWidth().then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier).padding(PelnenixSpacing.small),
        horizontalAlignment = if (mine) Alignment.End else Alignment.Start,
        content = content,
    )
}
