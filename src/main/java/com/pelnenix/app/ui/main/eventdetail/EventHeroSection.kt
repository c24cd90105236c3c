package com.pelnenix.app.ui.main.eventdetail

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage

/**
 * The event poster drawn behind the scrolling content, 42% of the screen height. It moves up at
 * half the scroll speed and fades as the content covers it.
 */
@Composable
fun EventHeroSection(imageUrl: String, title: String, scrollState: ScrollState) {
    val height = (LocalConfiguration.current.screenHeightDp * 0.42f).dp
    AsyncImage(
        model = imageUrl,
        contentDescription = title,
        contentScale = ContentScale.Crop,
        modifier = Modifier
            .fillMaxWidth()
            .height(height)
            .graphicsLayer {
                translationY = -scrollState.value * 0.5f
                alpha = 1f - (scrollState.value / height.toPx()).coerceIn(0f, 1f)
            },
    )
}
