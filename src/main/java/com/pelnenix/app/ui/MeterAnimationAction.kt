/*
 * Fills the meter value to 1 at constant speed over 1250 ms, and suspends the caller until it
 * finishes.
 */
package com.pelnenix.app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween

internal suspend fun meterAnimationAction(meter: Animatable<Float, AnimationVector1D>) {
    meter.animateTo(1f, animationSpec = tween(1250, easing = LinearEasing))
}
