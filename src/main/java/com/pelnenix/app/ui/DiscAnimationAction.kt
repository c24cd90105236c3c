/*
 * Springs the disc value to 1 and suspends until it settles.
 */
package com.pelnenix.app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring

internal suspend fun discAnimationAction(disc: Animatable<Float, AnimationVector1D>) {
    // Damping below 1 overshoots and bounces before settling.
    disc.animateTo(
        targetValue = 1f,
        animationSpec = spring(dampingRatio = 0.58f, stiffness = 700f)
    )
}
