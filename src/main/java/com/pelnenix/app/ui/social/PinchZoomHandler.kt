package com.pelnenix.app.ui.social

import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.unit.IntSize

/**
 * Pinch/pan delta handler: scale multiplies (clamped 1x–5x) and pan or zoom
 * re-runs the in-bounds clamp.
 */
internal fun pinchZoomHandler(
    scale: MutableState<Float>,
    offset: MutableState<Offset>,
    viewport: MutableState<IntSize>,
    srcSize: MutableState<IntSize>,
): PointerInputEventHandler = PointerInputEventHandler {
    detectTransformGestures(panZoomLock = false) { _, pan, zoom, _ ->
        val newScale = (scale.value * zoom).coerceIn(1f, 5f)
        scale.value = newScale
        // Pass the new scale so the offset is clamped against this gesture's zoom, not the
        // previous one, even when pan is zero.
        offset.value = clamp(viewport, srcSize, offset.value + pan, newScale)
    }
}
