/*
 * Shows a message in the outbox while it is being sent, then removes it or marks it failed.
 */
package com.pelnenix.app.ui.social

import com.pelnenix.app.data.ChatMessage
import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.cancellation.CancellationException

/** Temp ids count down from -1, so they never meet a server id. */
private val tempIds = AtomicLong(0)

internal suspend fun sendWithOutbox(
    body: String,
    replyToId: Long?,
    readOutbox: () -> List<PendingMessage>,
    writeOutbox: (List<PendingMessage>) -> Unit,
    send: suspend (String, Long?) -> ChatMessage,
    onDelivered: (ChatMessage) -> Unit,
) {
    val pending = PendingMessage(tempId = tempIds.decrementAndGet(), body = body, replyToId = replyToId)
    writeOutbox(readOutbox() + pending)
    // Each write reads the outbox again, which keeps changes made during the suspended send.
    // Cancellation still marks the entry failed before it is rethrown.
    val sent = try {
        send(body, replyToId)
    } catch (e: Exception) {
        writeOutbox(readOutbox().map { if (it.tempId == pending.tempId) it.copy(failed = true) else it })
        if (e is CancellationException) throw e
        return
    }
    // Removed before onDelivered, so the pending copy is gone before the delivered message is
    // handed on.
    writeOutbox(readOutbox().filterNot { it.tempId == pending.tempId })
    onDelivered(sent)
}
