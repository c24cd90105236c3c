/*
 * Click handler that passes the post's author player id to onOpenPlayer, and is skipped when that
 * id is null.
 */
package com.pelnenix.app.ui.main

import com.pelnenix.app.data.FeedPost

class OpenPostAuthorAction(
    private val post: FeedPost,
    private val onOpenPlayer: (String) -> Unit,
) : () -> Unit {
    override fun invoke() { post.authorPlayerId?.let(onOpenPlayer) }
}
