/*
 * Like toggle that flips the post's like state in the list at once, then persists it through the
 * repository in a coroutine and replaces the entry with the server's values, or restores the
 * original ones.
 */
package com.pelnenix.app.ui.main

import androidx.compose.runtime.MutableState
import com.pelnenix.app.data.FeedPost
import com.pelnenix.app.data.PlayerRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ToggleLikeAction(
    private val tokenProvider: () -> String?,
    private val post: FeedPost,
    private val scope: CoroutineScope,
    private val postsState: MutableState<List<FeedPost>>,
    private val repository: PlayerRepository,
) : () -> Unit {
    override fun invoke() {
        val token = tokenProvider()
        // Without a token nothing changes, either locally or on the server.
        if (token.isNullOrBlank()) return
        val next = !post.liked
        // Optimistic update, then reconciled with the server result or rolled back
        postsState.value = postsState.value.map {
            // The count is clamped at zero, so unliking with likeCount 0 keeps it at 0.
            if (it.id == post.id) it.copy(likeCount = maxOf(0, it.likeCount + if (next) 1 else -1), liked = next) else it
        }
        scope.launch {
            val result = repository.setLike(token, post.id, next)
            postsState.value = if (result != null) {
                val (liked, count) = result
                postsState.value.map {
                    if (it.id == post.id) it.copy(likeCount = count, liked = liked) else it
                }
            } else {
                postsState.value.map {
                    // Restores the values from the post captured at construction, not from the
                    // current list.
                    if (it.id == post.id) it.copy(likeCount = post.likeCount, liked = post.liked) else it
                }
            }
        }
    }
}
