/*
 * Renders the home feed: a row of story names, a row of spotlight cards and a list of posts with
 * like, save, comment and share actions, all loaded through one PlayerRepository. Stories and
 * spotlight come from loadLayout and posts from loadFeed. Both run once on first composition and
 * are also handed to the realtime collector, which runs while the tab is shown and subscribed to
 * the "home" channel. Posts live in a MutableState that the screen and the action objects both
 * write. A non-null commentPost opens CommentSheet, which loads and posts comments for that one
 * post.
 */
package com.pelnenix.app.ui.main

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.navigation3.runtime.NavKey
import com.pelnenix.app.PlayerDiscovery
import com.pelnenix.app.PlayerPage
import com.pelnenix.app.data.FeedPost
import com.pelnenix.app.data.FeedStory
import com.pelnenix.app.data.PlayerRepository
import com.pelnenix.app.data.PostComment
import com.pelnenix.app.data.RealtimeClient
import com.pelnenix.app.data.TokenStore
import com.pelnenix.app.ui.profile.PostImages
import com.pelnenix.app.ui.theme.PelnenixColors
import com.pelnenix.app.ui.theme.PelnenixSpacing
import com.pelnenix.app.ui.theme.PelnenixTypography
import kotlinx.coroutines.launch

@Composable
fun HomeTab(navigate: (NavKey) -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Remembered so every reload and action in this tab goes through the same repository instance
    // across recompositions.
    val repository = remember { PlayerRepository() }
    // Kept as a MutableState object rather than a delegated var, because ToggleLikeAction and
    // ToggleSaveAction receive it and write the updated list back into it.
    val posts = remember { mutableStateOf(emptyList<FeedPost>()) }
    var stories by remember { mutableStateOf(emptyList<FeedStory>()) }
    var spotlight by remember { mutableStateOf(emptyList<SpotlightItem>()) }
    val commentPost = remember { mutableStateOf<FeedPost?>(null) }
    val onOpenPlayer: (String) -> Unit = { navigate(PlayerPage(it)) }
    // A lambda rather than a value, so each feed load and action reads the signed-in token at the
    // moment it runs, and sees a sign-in or sign-out that happened after composition.
    val token = { TokenStore.getSignedInToken(context) }
    // A null result from either call leaves the list already shown in place, so a failed refresh
    // does not blank the rows.
    val loadLayout: suspend () -> Unit = {
        repository.stories()?.let { stories = it }
        repository.spotlight()?.let { spotlight = it }
    }
    val loadFeed: suspend () -> Unit = { repository.feed(token())?.let { posts.value = it } }
    // Keyed on Unit, so it subscribes once when the tab enters composition and unsubscribes when
    // the tab leaves it, for example when MainScreen switches to another tab.
    DisposableEffect(Unit) {
        RealtimeClient.subscribe("home")
        onDispose { RealtimeClient.unsubscribe("home") }
    }
    // Venue and match changes reload the stories and the spotlight.
    LaunchedEffect(Unit) {
        RealtimeClient.domains.collect(
            GameHubTabFlowCollector(loadLayout, loadFeed, loadVenues = loadLayout, loadLive = loadLayout),
        )
    }
    // Runs the first load in one coroutine, so stories and spotlight are requested before the
    // feed, and each waits for the previous call to finish.
    LaunchedEffect(Unit) {
        loadLayout()
        loadFeed()
    }
    val text = PelnenixTypography.bodyMedium.copy(color = PelnenixColors.textPrimary)
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        TextButton(onClick = { navigate(PlayerDiscovery) }) { Text("Find players") }
        Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(PelnenixSpacing.medium)) {
            stories.forEach { story ->
                Text(story.playerName, style = text, modifier = Modifier.clickable(onClick = OpenStoryPlayerAction(story, onOpenPlayer)))
            }
        }
        Row(Modifier.horizontalScroll(rememberScrollState()).padding(vertical = PelnenixSpacing.medium)) {
            spotlight.forEach { item ->
                Column(Modifier.width(220.dp).padding(end = PelnenixSpacing.medium)) {
                    Text(item.badge, style = PelnenixTypography.labelSmall.copy(color = PelnenixColors.eventsBlue))
                    Text(item.title, style = PelnenixTypography.titleMedium.copy(color = PelnenixColors.textPrimary))
                    Text(item.description, style = PelnenixTypography.bodyMedium.copy(color = PelnenixColors.textSecondary))
                }
            }
        }
        posts.value.forEach { post ->
            Column(Modifier.fillMaxWidth().padding(bottom = PelnenixSpacing.medium).testTag("post")) {
                Text(
                    post.authorName,
                    style = PelnenixTypography.titleMedium.copy(color = PelnenixColors.textPrimary),
                    modifier = Modifier.clickable(onClick = OpenPostAuthorAction(post, onOpenPlayer)),
                )
                Text(post.text, style = text)
                PostImages(post.images)
                Row(horizontalArrangement = Arrangement.spacedBy(PelnenixSpacing.medium)) {
                    val action = Modifier.padding(vertical = PelnenixSpacing.small)
                    // Shows the state and the count, for example "Liked · 12" or "Like · 0".
                    Text(
                        "${if (post.liked) "Liked" else "Like"} · ${post.likeCount}",
                        style = text,
                        modifier = action.clickable(onClick = ToggleLikeAction(token, post, scope, posts, repository)),
                    )
                    // With no signed-in token the tap does nothing. Otherwise the saved flag flips
                    // locally first and the request runs afterwards. Both use !post.saved from the
                    // post captured at composition, so the local list and the request agree.
                    Text(if (post.saved) "Saved" else "Save", style = text, modifier = action.clickable {
                        val signedIn = token() ?: return@clickable
                        posts.value = posts.value.map { if (it.id == post.id) it.copy(saved = !post.saved) else it }
                        scope.launch { ToggleSaveAction(repository, signedIn, post, !post.saved, posts)() }
                    })
                    Text("Comment", style = text, modifier = action.clickable(onClick = SetCommentPostAction(post, commentPost)))
                    Text("Share", style = text, modifier = action.clickable(onClick = SharePostAction(post, context)))
                }
            }
        }
    }
    // Drawn outside the Column so the sheet is not part of the scrolling content; dismissing it
    // clears commentPost and removes the sheet.
    commentPost.value?.let { post -> CommentSheet(post, repository, token, onDismiss = { commentPost.value = null }) }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun CommentSheet(post: FeedPost, repository: PlayerRepository, token: () -> String?, onDismiss: () -> Unit) {
    val scope = rememberCoroutineScope()
    var comments by remember { mutableStateOf(emptyList<PostComment>()) }
    var draft by remember { mutableStateOf("") }
    // Keyed on post.id, so a sheet opened for a different post fetches that post's comments; a
    // null result keeps the current list.
    LaunchedEffect(post.id) { repository.comments(post.id)?.let { comments = it } }
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(Modifier.padding(PelnenixSpacing.medium)) {
            Text("Comments", style = PelnenixTypography.sectionTitle.copy(color = PelnenixColors.textPrimary))
            comments.forEach { Text("${it.authorName}: ${it.text}", style = PelnenixTypography.bodyMedium) }
            OutlinedTextField(value = draft, onValueChange = { draft = it }, placeholder = { Text("Add a comment") })
            TextButton(onClick = {
                val signedIn = token() ?: return@TextButton
                scope.launch {
                    // Only a successful add clears the draft and refetches the list; on failure
                    // the typed text stays, so the user can try again.
                    if (repository.addComment(signedIn, post.id, draft)) {
                        draft = ""
                        repository.comments(post.id)?.let { comments = it }
                    }
                }
            }) { Text("Post") }
        }
    }
}
