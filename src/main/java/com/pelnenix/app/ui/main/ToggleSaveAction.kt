/*
 * Sends a save or unsave request for one post, and on failure restores that post's saved flag from
 * the captured copy.
 */
package com.pelnenix.app.ui.main

import androidx.compose.runtime.MutableState
import com.pelnenix.app.data.FeedPost
import com.pelnenix.app.data.PlayerRepository

class ToggleSaveAction(
    private val repository: PlayerRepository,
    private val token: String,
    private val post: FeedPost,
    private val target: Boolean,
    private val postsState: MutableState<List<FeedPost>>,
) {
    suspend operator fun invoke() {
        // Suspends until the repository answers, and on success leaves the list untouched.
        val ok = repository.setSave(token, post.id, target)
        // Roll back the optimistic change when the server rejects it
        if (!ok) {
            postsState.value = postsState.value.map {
                if (it.id == post.id) it.copy(saved = post.saved) else it
            }
        }
    }
}
