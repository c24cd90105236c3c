/*
 * Click handler that forwards the story's player id to onOpenPlayer, and is skipped when that id
 * is null.
 */
package com.pelnenix.app.ui.main

import com.pelnenix.app.data.FeedStory

internal class OpenStoryPlayerAction(
    private val story: FeedStory,
    private val onOpenPlayer: (String) -> Unit,
) : () -> Unit {
    override fun invoke() { story.playerId?.let(onOpenPlayer) }
}
