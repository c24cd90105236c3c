package com.pelnenix.app.ui.social

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize

/**
 * Image bytes to share. Single mode crops the selected image to the
 * viewport frame with the current zoom and offset. Carousel mode drops
 * crop/zoom and outputs center-squared frames for all images.
 */
internal fun shareBytes(
    single: Boolean,
    context: Context,
    imageUris: List<Uri>,
    viewport: MutableState<IntSize>,
    scale: MutableState<Float>,
    offset: MutableState<Offset>,
): List<ByteArray> =
    if (single) {
        // Only the first image is used here, so imageUris must be non-empty; a failed export
        // yields an empty list, not a null entry.
        listOfNotNull(
            exportSquare(
                context, imageUris[0], viewport.value.width,
                scale.value, offset.value.x, offset.value.y,
            ),
        )
    } else {
        // Images that fail to produce a frame are dropped, so the result can be shorter than
        // imageUris.
        imageUris.mapNotNull { centerCropSquare(context, it) }
    }
