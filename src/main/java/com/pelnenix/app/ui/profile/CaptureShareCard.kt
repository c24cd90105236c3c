package com.pelnenix.app.ui.profile

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.layer.GraphicsLayer

internal suspend fun captureShareCard(
    ctx: Context,
    layer: GraphicsLayer,
    isSharing: MutableState<Boolean>,
) {
    // Failures while capturing or sharing are ignored; the sharing flag is always cleared.
    runCatching {
        // runCatching also catches CancellationException, so a cancelled capture still reaches the
        // flag reset.
        captureAndShare(ctx, layer)
    }
    isSharing.value = false
}
