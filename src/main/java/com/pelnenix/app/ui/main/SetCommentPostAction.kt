/*
 * Click handler that writes its post into the shared MutableState, so composables reading that
 * state recompose.
 */
package com.pelnenix.app.ui.main

import androidx.compose.runtime.MutableState
import com.pelnenix.app.data.FeedPost

internal class SetCommentPostAction(
    private val post: FeedPost,
    private val commentPostState: MutableState<FeedPost?>,
) : () -> Unit {
    override fun invoke() { commentPostState.value = post }
}
