/*
 * Tests the home feed as a signed-in viewer. UI tests cover seeded posts, stories and spotlight,
 * like, save and comment, sharing, and a post from another account appearing live. Other accounts
 * post through Backend, and onStandIn reads the viewer's own feed to confirm server-side counts
 * and flags. The last test runs ToggleLikeAction and ToggleSaveAction directly on a state holder,
 * to check that the like count is clamped and that refused toggles are rolled back.
 */
package com.pelnenix.app

import android.content.Intent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyChild
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.pelnenix.app.data.FeedPost
import com.pelnenix.app.data.PlayerRepository
import com.pelnenix.app.ui.main.ToggleLikeAction
import com.pelnenix.app.ui.main.ToggleSaveAction
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class HomeFeedTest {
    @get:Rule(order = 0)
    val signedIn = SignedIn("+919806000001")

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Signs in the given account on each call, posts the text and returns the new post's id.
     */
    private fun postAs(phone: String, text: String) =
        Backend.call("POST", "/api/posts", Backend.signIn(phone), JSONObject().put("text", text)).getLong("id")

    /**
     * Reads the feed with the viewer's token, so liked and saved reflect this viewer. It throws if
     * the post is missing.
     */
    private fun onStandIn(id: Long): JSONObject {
        val posts = Backend.call("GET", "/api/feed", signedIn.token).getJSONArray("posts")
        return (0 until posts.length()).map { posts.getJSONObject(it) }.first { it.getLong("id") == id }
    }

    /**
     * Every post has the same buttons, so the label is matched only under the post-tagged node
     * that has a child with this text.
     */
    private fun clickIn(post: String, label: String) =
        rule.onNode(hasText(label) and hasAnyAncestor(hasTestTag("post") and hasAnyChild(hasText(post)))).performScrollTo().performClick()

    @Test
    fun homeShowsPostsStoriesAndSpotlight() {
        rule.waitForText("Fifty off 38 balls at the morning nets.")
        rule.waitForText("Rohan Das")
        rule.waitForText("Monsoon Cup entries open")
    }

    @Test
    fun likeSaveAndCommentOnAPost() {
        val text = "Nets at six, bring pads"
        val id = postAs("+919806000002", text)
        rule.waitForText(text)
        // Button labels carry the state and count, so the label after a tap shows whether the
        // toggle landed.
        clickIn(text, "Like · 0")
        rule.waitUntil(5_000) { onStandIn(id).getInt("like_count") == 1 }
        rule.waitForText("Liked · 1")
        clickIn(text, "Liked · 1")
        rule.waitUntil(5_000) { onStandIn(id).getInt("like_count") == 0 }
        clickIn(text, "Save")
        rule.waitUntil(5_000) { onStandIn(id).getBoolean("saved") }
        clickIn(text, "Saved")
        rule.waitUntil(5_000) { !onStandIn(id).getBoolean("saved") }
        clickIn(text, "Comment")
        rule.onNode(hasSetTextAction()).performTextInput("Count me in")
        rule.onNode(hasText("Post")).performClick()
        // The comment is shown after its author's name and a colon.
        rule.waitForText(": Count me in", substring = true)
        assertEquals("Count me in", Backend.call("GET", "/api/posts/$id/comments").getJSONArray("comments").getJSONObject(0).getString("text"))
    }

    @Test
    fun shareAndOpenPlayers() {
        rule.waitForText("Rohan Das").performClick()
        rule.waitForText("@rohan")
        rule.onNode(hasText("Back")).performClick()
        rule.waitForText("Kabir Singh").performScrollTo().performClick()
        rule.waitForText("@kabir")
        rule.onNode(hasText("Back")).performClick()
        clickIn("Fifty off 38 balls at the morning nets.", "Share")
        val chooser = shadowOf(rule.activity).nextStartedActivity
        // Sharing opens a chooser that wraps the actual send intent, whose text includes the
        // author's handle.
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(shared, "@aarav" in shared)
    }

    @Test
    fun aPostAddedOnTheStandInShowsLive() {
        rule.waitForText("Fifty off 38 balls at the morning nets.")
        postAs("+919806000003", "Floodlights on at court 2 tonight")
        // The new post appears without any refresh action on the screen.
        rule.waitForText("Floodlights on at court 2 tonight")
    }

    @Test
    fun likeCountNeverBelowZeroAndRefusalsRollBack() {
        val repository = PlayerRepository()
        // The local copy claims a like while the count is 0, a state the clamp must handle.
        val stale = FeedPost(postAs("+919806000004", "Rule check"), null, "", null, liked = true, likeCount = 0, saved = false, text = "")
        val posts = mutableStateOf(listOf(stale))
        runBlocking {
            ToggleLikeAction({ signedIn.token }, stale, this, posts, repository)()
            // This is the state right after the call, before coroutines launched in this scope
            // have run. The count stays at 0 and does not go negative.
            assertEquals(0, posts.value[0].likeCount)
        }
        // runBlocking has now waited for the launched work, and only the liked flag has changed.
        assertEquals(stale.copy(liked = false), posts.value[0])
        // No such post exists on the server, so both toggles are refused.
        val gone = stale.copy(id = 999_999, liked = false, likeCount = 4, saved = true)
        posts.value = listOf(gone.copy(saved = false))
        runBlocking {
            ToggleLikeAction({ signedIn.token }, gone, this, posts, repository)()
            ToggleSaveAction(repository, signedIn.token, gone, false, posts)()
        }
        // The rollback restores the snapshot passed to the actions, saved included, even though
        // the list held saved false beforehand.
        assertEquals(gone, posts.value[0])
    }
}
