/*
 * Waits 300 ms, then drives the given value to 1 over 360 ms with BeatEasing.
 */
package com.pelnenix.app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import kotlinx.coroutines.delay

internal suspend fun animateTick(tick: Animatable<Float, AnimationVector1D>) {
    delay(300L)
    // Returns 660 ms after the call.
    tick.animateTo(1f, tween(360, easing = BeatEasing))
}
