/*
 * Waits 90 ms, then drives the given value to 1 over 400 ms using BeatEasing.
 */
package com.pelnenix.app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import kotlinx.coroutines.delay

internal suspend fun animateRing(ring: Animatable<Float, AnimationVector1D>) {
    delay(90L)
    // Returns 490 ms after the call.
    ring.animateTo(1f, tween(400, easing = BeatEasing))
}
