package com.pelnenix.app.ui.main

import androidx.compose.foundation.layout.Column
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
import com.pelnenix.app.data.ChatRealtimeBus
import com.pelnenix.app.data.RealtimeClient
import com.pelnenix.app.data.SupportCategoryItem
import com.pelnenix.app.data.SupportMessageItem
import com.pelnenix.app.data.SupportRepository
import com.pelnenix.app.ui.theme.PelnenixColors
import com.pelnenix.app.ui.theme.PelnenixSpacing
import com.pelnenix.app.ui.theme.PelnenixTypography
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

@Composable
fun SupportChatScreen(authToken: String, onBack: () -> Unit) {
    val repository = remember { SupportRepository() }
    val scope = rememberCoroutineScope()
    var categories by remember { mutableStateOf(listOf<SupportCategoryItem>()) }
    var messages by remember { mutableStateOf(listOf<SupportMessageItem>()) }
    var category by remember { mutableStateOf<SupportCategoryItem?>(null) }
    var draft by remember { mutableStateOf("") }
    var note by remember { mutableStateOf("") }
    val body = PelnenixTypography.bodyMedium.copy(color = PelnenixColors.textPrimary)
    val label = PelnenixTypography.labelSmall.copy(color = PelnenixColors.textMuted)
    LaunchedEffect(authToken) {
        if (authToken.isBlank()) return@LaunchedEffect
        categories = repository.categories(authToken).orEmpty()
        messages = repository.messages(authToken).orEmpty()
        RealtimeClient.subscribe("support")
        ChatRealtimeBus.updates.filter { it.startsWith("support.") }.collect { repository.messages(authToken)?.let { messages = it } }
    }
    Column(Modifier.fillMaxSize().padding(PelnenixSpacing.medium)) {
        TextButton(onClick = onBack) { Text("Back") }
        Text(text = "Support", style = PelnenixTypography.titleLarge.copy(color = PelnenixColors.textPrimary))
        if (authToken.isBlank()) {
            Text("Sign in to chat with support.", style = body)
        } else {
            categories.forEach { c ->
                TextButton(onClick = { category = c }) {
                    Text((if (c == category) "✓ " else "") + c.label + c.subtitle?.let { " · $it" }.orEmpty(), style = body)
                }
            }
            LazyColumn(Modifier.weight(1f).fillMaxWidth(), reverseLayout = true) {
                items(messages.distinctBy { it.id }.asReversed(), key = { it.id }) { m ->
                    Column(
                        Modifier.fillMaxWidth().padding(vertical = PelnenixSpacing.compact),
                        horizontalAlignment = if (m.fromAdmin) Alignment.Start else Alignment.End,
                    ) {
                        Text(if (m.fromAdmin) "Support" else "You", style = label)
                        Text(m.body, style = body)
                    }
                }
            }
            if (note.isNotEmpty()) Text(note, style = label)
            Row(verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(draft, { draft = it }, Modifier.weight(1f), placeholder = { Text("Describe the problem") })
                TextButton(enabled = draft.isNotBlank(), onClick = {
                    scope.launch {
                        note = try {
                            messages = messages + repository.send(authToken, category?.id, draft.trim())
                            draft = ""
                            ""
                        } catch (e: Exception) {
                            e.message ?: "Couldn't send. Try again."
                        }
                    }
                }) { Text("Send") }
            }
        }
    }
}
