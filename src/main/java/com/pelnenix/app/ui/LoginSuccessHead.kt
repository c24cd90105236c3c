/*
 * Waits 390 ms, then eases the given value to 1 over 300 ms, suspending until it ends or is
 * cancelled.
 */
package com.pelnenix.app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import kotlinx.coroutines.delay

internal suspend fun animateHead(head: Animatable<Float, AnimationVector1D>) {
    delay(390L)
    // Ends 690 ms after the call.
    head.animateTo(1f, tween(300, easing = FastOutSlowInEasing))
}
