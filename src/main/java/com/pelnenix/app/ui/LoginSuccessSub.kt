/*
 * Waits 500 ms, then eases the given value to 1 over 300 ms, suspending throughout.
 */
package com.pelnenix.app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import kotlinx.coroutines.delay

internal suspend fun animateSub(sub: Animatable<Float, AnimationVector1D>) {
    delay(500L)
    // Ends 800 ms after the call, unless cancelled.
    sub.animateTo(1f, tween(300, easing = FastOutSlowInEasing))
}
