/*
 * Share handler that builds a plain-text message naming the post's author and opens the system
 * chooser to send it.
 */
package com.pelnenix.app.ui.main

import android.content.Context
import android.content.Intent
import com.pelnenix.app.data.FeedPost

class SharePostAction(
    private val post: FeedPost,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        // Uses the @-prefixed username when there is one, otherwise the display name.
        val name = if (post.authorUsername != null) "@${post.authorUsername}" else post.authorName
        val text = "Check out $name's post on Arena — https://arena.example"
        val intent = Intent(Intent.ACTION_SEND).apply { type = "text/plain"; putExtra(Intent.EXTRA_TEXT, text) }
        context.startActivity(Intent.createChooser(intent, "Share post"))
    }
}
