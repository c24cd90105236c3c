/*
 * Deletes a post via the repository when signed in; success removes it from the posts state with a
 * haptic tick, and failure shows a toast.
 */
package com.pelnenix.app.ui.profile

import android.content.Context
import android.view.HapticFeedbackConstants
import android.view.View
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.pelnenix.app.data.PlayerPost
import com.pelnenix.app.data.PlayerRepository
import com.pelnenix.app.data.TokenStore

internal suspend fun deleteProfilePost(
    ctx: Context,
    post: PlayerPost,
    rootView: View,
    postsState: MutableState<List<PlayerPost>?>,
) {
    val token = TokenStore.getToken(ctx)
    // Without a signed-in token, no request is sent and the deletion counts as failed.
    val ok = if (TokenStore.isSignedIn(token)) {
        PlayerRepository().deletePost(token!!, post.id)
    } else false
    if (ok) {
        // A null list stays null.
        postsState.value = postsState.value?.filterNot { it.id == post.id }
        rootView.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
    } else {
        Toast.makeText(ctx, "Couldn't delete that post.", Toast.LENGTH_SHORT).show()
    }
}
