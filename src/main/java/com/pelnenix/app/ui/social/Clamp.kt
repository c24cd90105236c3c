/*
 * Limits a pan offset so that a crop-filled, zoomed image leaves no gap in its viewport.
 */
package com.pelnenix.app.ui.social

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize
import kotlin.math.max

internal fun clamp(
    viewport: MutableState<IntSize>,
    srcSize: MutableState<IntSize>,
    offset: Offset,
    scale: Float,
): Offset {
    val vw = viewport.value.width.toFloat()
    val vh = viewport.value.height.toFloat()
    val sw = srcSize.value.width.toFloat()
    val sh = srcSize.value.height.toFloat()
    if (vw <= 0f || vh <= 0f || sw <= 0f || sh <= 0f) return Offset.Zero
    // Fill scale times zoom: a 2000×1000 source in a 1000×1000 viewport at zoom 1 gives shown 1,
    // maxX 500 and maxY 0.
    val shown = max(vw / sw, vh / sh) * scale
    val maxX = ((sw * shown - vw) / 2f).coerceAtLeast(0f)
    val maxY = ((sh * shown - vh) / 2f).coerceAtLeast(0f)
    return Offset(offset.x.coerceIn(-maxX, maxX), offset.y.coerceIn(-maxY, maxY))
}
