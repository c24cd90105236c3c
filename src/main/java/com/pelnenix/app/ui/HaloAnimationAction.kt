/*
 * Eases the halo value to 1 over 620 ms, fast at first then slow, and suspends until it is done.
 */
package com.pelnenix.app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween

internal suspend fun haloAnimationAction(halo: Animatable<Float, AnimationVector1D>) {
    halo.animateTo(1f, animationSpec = tween(620, easing = FastOutSlowInEasing))
}
