/*
 * Post composer that picks images and, when a single image will be posted, lets the user pan and
 * zoom a square crop of the first one, then uploads the caption and image bytes. Zoom, pan,
 * viewport size and source size live in state holders shared by the gesture handler, the size
 * callback, clamp and shareBytes, so each one reads the latest values. Posting produces the bytes
 * on a background dispatcher, then calls createPost and either leaves the screen or shows an
 * error.
 */
package com.pelnenix.app.ui.social

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Checkbox
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.pelnenix.app.data.PlayerRepository
import com.pelnenix.app.data.TokenStore
import com.pelnenix.app.ui.components.PelnenixButton
import com.pelnenix.app.ui.theme.PelnenixColors
import com.pelnenix.app.ui.theme.PelnenixSpacing
import com.pelnenix.app.ui.theme.PelnenixTypography
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun PostComposerScreen(onDone: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var imageUris by remember { mutableStateOf(emptyList<Uri>()) }
    var caption by remember { mutableStateOf("") }
    var carousel by remember { mutableStateOf(true) }
    var posting by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    // These are holders rather than delegated vars so the same objects can be passed to clamp, the
    // gesture handler and shareBytes.
    val scale = remember { mutableStateOf(1f) }
    val offset = remember { mutableStateOf(Offset.Zero) }
    val viewport = remember { mutableStateOf(IntSize.Zero) }
    val srcSize = remember { mutableStateOf(IntSize.Zero) }
    // An empty result, such as a cancelled picker, keeps the current selection. A new pick resets
    // zoom to 1 and pan to zero and records the first image's size, which clamp uses to bound
    // panning.
    val pick = rememberLauncherForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
        if (uris.isNotEmpty()) {
            imageUris = uris
            scale.value = 1f
            offset.value = Offset.Zero
            srcSize.value = firstImageOrientedSize(context, uris)
        }
    }
    // True for one image or when carousel is off; for example, three images with carousel
    // unchecked show the crop editor for the first image.
    val single = imageUris.size == 1 || !carousel
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(PelnenixSpacing.medium)) {
        TextButton(onClick = onDone) { Text("Back") }
        Text("New post", style = PelnenixTypography.titleLarge.copy(color = PelnenixColors.textPrimary))
        OutlinedTextField(caption, { caption = it }, Modifier.fillMaxWidth(), label = { Text("Caption") })
        PelnenixButton("Pick images", { pick.launch("image/*") })
        // The whole row is the toggle target; the Checkbox gets a null callback so a tap is not
        // handled twice.
        if (imageUris.size > 1) Row(Modifier.toggleable(carousel) { carousel = it }, verticalAlignment = Alignment.CenterVertically) {
            Checkbox(carousel, null)
            Text("Post all ${imageUris.size} as a carousel", style = PelnenixTypography.bodyMedium)
        }
        if (single && imageUris.isNotEmpty()) {
            // A square, clipped viewport. Each size change is stored and the offset is clamped
            // again, since a smaller viewport allows less pan. The gesture handler is keyed on
            // Unit, so it never restarts and works through the holders.
            Box(
                Modifier.fillMaxWidth().aspectRatio(1f).clipToBounds()
                    .onSizeChanged { viewport.value = it; offset.value = clamp(viewport, srcSize, offset.value, scale.value) }
                    .pointerInput(Unit, pinchZoomHandler(scale, offset, viewport, srcSize))
                    .testTag("crop"),
            ) {
                // ContentScale.Crop fills the square, which matches the fill scale that clamp
                // assumes. The graphicsLayer applies zoom and pan at draw time from the holders.
                AsyncImage(
                    imageUris[0], contentDescription = "Crop preview", contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxSize().graphicsLayer {
                        scaleX = scale.value
                        scaleY = scale.value
                        translationX = offset.value.x
                        translationY = offset.value.y
                    },
                )
            }
        } else {
            Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(PelnenixSpacing.small)) {
                imageUris.forEach { AsyncImage(it, null, Modifier.size(96.dp), contentScale = ContentScale.Crop) }
            }
        }
        error?.let { Text(it, style = PelnenixTypography.bodyMedium.copy(color = PelnenixColors.textSecondary)) }
        PelnenixButton(if (posting) "Posting…" else "Post", {
            // The token is read at tap time. The posting flag blocks a second upload until the
            // current one fails.
            val token = TokenStore.getSignedInToken(context)
            if (token == null) error = "Sign in to post."
            else if (!posting) {
                posting = true
                scope.launch {
                    // Image bytes are produced on Dispatchers.Default, off the main thread; with
                    // no images an empty list is sent.
                    val images = if (imageUris.isEmpty()) emptyList()
                    else withContext(Dispatchers.Default) { shareBytes(single, context, imageUris, viewport, scale, offset) }
                    // On success posting stays true because the screen is left; on failure it
                    // resets so the user can retry.
                    if (PlayerRepository().createPost(token, caption.trim(), images)) onDone()
                    else { posting = false; error = "Couldn't post. Try again." }
                }
            }
        })
    }
}
