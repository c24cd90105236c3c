/*
 * Exercises profiles and posts as a signed-in player: editing one's own profile and photo;
 * following, messaging, blocking and reporting another player; searching for players; posting a
 * cropped carousel; and checking that a block ends follows and refuses messages. Helpers create
 * extra players directly on the backend and answer the activity's picker with a result intent.
 * They also build PNGs whose left half is red and right half blue, so crops can be checked by
 * colour. The last test calls the clamp and export functions directly.
 */
package com.pelnenix.app

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.pinch
import androidx.compose.ui.unit.IntSize
import androidx.test.core.app.ApplicationProvider.getApplicationContext
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.pelnenix.app.data.DirectMessageRepository
import com.pelnenix.app.data.DirectMessageRepository.OpenChatResult.NotAllowed
import com.pelnenix.app.data.PlayerRepository
import com.pelnenix.app.ui.profile.profileActionsToggleFollow
import com.pelnenix.app.ui.social.clamp
import com.pelnenix.app.ui.social.exportSquare
import com.pelnenix.app.ui.social.shareBytes
import java.awt.image.BufferedImage
import java.io.File
import java.net.URL
import javax.imageio.ImageIO
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class ProfilesTest {
    @get:Rule(order = 0)
    val signedIn = SignedIn("+919807000001")

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Lazy, so the id is fetched on first use inside a test, after the outer sign-in rule has run,
     * rather than when the class is built.
     */
    private val me by lazy { id(signedIn.token) }
    private fun click(text: String) = rule.waitForText(text).apply { runCatching { performScrollTo() } }.performClick()
    private fun type(field: String, text: String) = rule.waitForText(field).performTextReplacement(text)
    private fun id(token: String) = Backend.call("GET", "/api/me", token).getString("player_id")
    private fun profile(id: String) = Backend.call("GET", "/api/players/$id", signedIn.token)
    /**
     * Signs in a fresh player, sets its name through the profile endpoint, and returns that
     * player's token.
     */
    private fun player(phone: String, name: String) =
        Backend.signIn(phone).also { Backend.call("PUT", "/api/me", it, JSONObject().put("name", name)) }
    /**
     * Answers the activity's latest picker launch with RESULT_OK. The first uri goes in the intent
     * data and every uri goes in the clip data, so both single-pick and multi-pick readers see
     * them.
     */
    private fun picked(vararg uris: Uri) {
        val data = Intent().setData(uris[0])
        data.clipData = ClipData.newRawUri(null, uris[0]).apply { uris.drop(1).forEach { addItem(ClipData.Item(it)) } }
        shadowOf(rule.activity).run { receiveResult(nextStartedActivityForResult.intent, Activity.RESULT_OK, data) }
    }
    /**
     * The default 200x100 image has a 100 px red left half and a 100 px blue right half.
     */
    private fun image(w: Int = 200, h: Int = 100): Uri {
        val img = BufferedImage(w, h, BufferedImage.TYPE_INT_RGB)
        for (x in w / 2 until w) for (y in 0 until h) img.setRGB(x, y, 0x0000FF)
        for (x in 0 until w / 2) for (y in 0 until h) img.setRGB(x, y, 0xFF0000)
        return Uri.fromFile(File.createTempFile("pick", ".png").also { ImageIO.write(img, "png", it) })
    }

    @Test
    fun ownProfileEditsPhotoAndPosts() {
        val post = Backend.call("POST", "/api/posts", signedIn.token, JSONObject().put("text", "Old nets post")).getString("id")
        click("Profile")
        rule.waitForText("Win rate")
        click("Edit profile")
        type("Name", "Tara Nair")
        type("Bio", "Keeper")
        click("Save")
        rule.waitForText("Tara Nair")
        assertEquals("Keeper", Backend.call("GET", "/api/me", signedIn.token).getString("bio"))
        click("Change photo")
        picked(image())
        // The upload finishes after the tap returns, so the test polls until the stored avatar
        // points to an uploaded path.
        rule.waitUntil(5_000) { "/uploads/" in Backend.call("GET", "/api/me", signedIn.token).getString("avatar") }
        rule.waitForText("Old nets post")
        click("Delete")
        // The post counts as gone when its id no longer appears in the post list. The trailing
        // comma stops id 12 from matching "id":123.
        rule.waitUntil(5_000) { "\"id\":$post," !in Backend.call("GET", "/api/players/$me/posts").toString() }
    }

    @Test
    fun anotherPlayersProfileFollowBlockReport() {
        val other = player("+919807000002", "Ishaan Roy")
        Backend.call("POST", "/api/posts", other, JSONObject().put("text", "Ishaan's net session"))
        click("Ishaan Roy")
        click("Follow")
        rule.waitUntil(5_000) { profile(id(other)).getBoolean("is_following") }
        // The other player follows back here, so the Message button can open a chat, since
        // messaging needs a mutual follow.
        Backend.call("POST", "/api/players/$me/follow", other)
        click("Message")
        rule.waitUntil(5_000) { id(other) in Backend.call("GET", "/api/dm/conversations", signedIn.token).toString() }
        click("Back")
        rule.onNodeWithContentDescription("Player menu").performClick()
        click("Block")
        click("Unblock")
        rule.waitForText("Follow")
        rule.onNodeWithContentDescription("Player menu").performClick()
        click("Report")
        type("Reason", "Spam")
        click("Send report")
        rule.waitUntil(5_000) { profile(id(other)).getInt("reports") == 1 }
        assertFalse(profile(id(other)).getBoolean("is_blocked"))
    }

    @Test
    fun discoverFollowAndFollowLists() {
        val zoya = player("+919807000003", "Zoya Quill")
        Backend.call("POST", "/api/players/$me/follow", zoya)
        click("Find players")
        type("Name or username", "zoya q")
        click("Follow")
        rule.waitUntil(5_000) { profile(id(zoya)).getBoolean("is_following") }
        type("Name or username", "z")
        // Once the query is cut to one letter, this player must no longer be listed.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Zoya Quill")).fetchSemanticsNodes().isEmpty() }
        click("Back")
        click("Profile")
        click("1 Following")
        rule.waitForText("Zoya Quill")
        click("Back")
        // The earlier backend follow makes this player the one follower, and opening them from
        // that list must show the follow made during the search.
        click("1 Followers")
        click("Zoya Quill")
        rule.waitForText("Following")
    }

    @Test
    fun postsACroppedImageToTheFeed() {
        click("Profile")
        click("New post")
        type("Caption", "Two frames from the nets")
        click("Pick images")
        picked(image(), image(120, 300))
        click("Post all 2 as a carousel")
        rule.onNodeWithTag("crop").performTouchInput { pinch(center, center - Offset(90f, 0f), center, center + Offset(90f, 0f)) }
        click("Post")
        click("Home")
        rule.waitForText("Two frames from the nets")
        val images = Backend.call("GET", "/api/players/$me/posts").getJSONArray("posts").getJSONObject(0).getJSONArray("images")
        assertEquals(1, images.length())
        ImageIO.read(URL(images.getString(0))).let { assertEquals(it.width, it.height) }
    }

    @Test
    fun refusedFollowRollsBackAndBlocksEndFollows() {
        val blocker = player("+919807000004", "Vik Das")
        val mine = player("+919807000005", "Noor Ali")
        // The blocker follows the other player and a chat is opened before the block, so the block
        // has a follow and a chat to cut off.
        Backend.call("POST", "/api/players/${id(mine)}/follow", blocker)
        val chat = Backend.call("POST", "/api/dm/conversations", mine, JSONObject().put("player_id", id(blocker))).getString("conversation_id")
        Backend.call("POST", "/api/players/${id(mine)}/block", blocker)
        val sent = Backend.call("POST", "/api/dm/conversations/$chat/messages", mine, JSONObject().put("body", "Hi"))
        assertEquals("You can't message this player.", sent.getString("error"))
        // The block removed the blocker's follow, so the blocked player has no followers.
        assertEquals(0, profile(id(mine)).getInt("followers_count"))
        val following = mutableStateOf(true)
        val busy = mutableStateOf(true)
        // The follow request between the blocked pair is refused, so the following flag must fall
        // back to false and busy must clear.
        runBlocking { profileActionsToggleFollow({ PlayerRepository().setFollowing(mine, id(blocker), it) }, true, following, busy) }
        assertFalse(following.value || busy.value)
        assertEquals(NotAllowed, runBlocking { DirectMessageRepository().openWith(mine, id(blocker)) })
        Backend.call("DELETE", "/api/players/${id(mine)}/block", blocker)
        assertEquals(true, runBlocking { PlayerRepository().setFollowing(mine, id(blocker), true) })
    }

    @Test
    fun cropAndClampArithmetic() {
        val viewport = mutableStateOf(IntSize(100, 100))
        val src = mutableStateOf(IntSize(200, 100))
        // The numbers fit offsets bounded by half of the scaled source's overhang. At zoom 1, a
        // 200x100 source in a 100x100 viewport allows x within ±50 and y only 0, so (80, 30)
        // becomes (50, 0). At zoom 2 it allows ±150 and ±50, so (-200, -90) becomes (-150, -50).
        assertEquals(Offset(50f, 0f), clamp(viewport, src, Offset(80f, 30f), 1f))
        assertEquals(Offset(-150f, -50f), clamp(viewport, src, Offset(-200f, -90f), 2f))
        val ctx = getApplicationContext<android.content.Context>()
        // Zoomed 2x and moved 50 px left, the frame shows 50x50 source pixels of the blue half.
        val crop = ImageIO.read(exportSquare(ctx, image(), 100, 2f, -50f, 0f)!!.inputStream())
        assertEquals(50, crop.width)
        // Pixel (5, 25) must be strongly blue and barely red: the low byte is above 200 and the
        // red byte below 50.
        assertTrue(crop.getRGB(5, 25).let { it and 0xFF > 200 && it shr 16 and 0xFF < 50 })
        val carousel = shareBytes(false, ctx, listOf(image(), image(120, 300)), viewport, mutableStateOf(1f), mutableStateOf(Offset.Zero))
        // Each export is as wide as the shorter side of its image: 100 for 200x100 and 120 for
        // 120x300.
        assertEquals(listOf(100, 120), carousel.map { ImageIO.read(it.inputStream()).width })
    }
}

@RunWith(AndroidJUnit4::class)
class ProfilesSignedOutTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun signedOutProfileAndDiscoverySaySo() {
        rule.waitForText("Find players").performClick()
        rule.waitForText("Sign in to find players.")
        rule.onNodeWithText("Back").performClick()
        rule.waitForText("Profile").performClick()
        rule.waitForText("Please sign in to view your profile.")
    }
}
