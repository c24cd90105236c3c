package com.pelnenix.app.ui.matches

import android.media.AudioManager
import android.view.View
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import kotlin.random.Random

/**
 * Spins the coin five whole turns from its current resting angle, then
 * lands on a randomly chosen face (0 degrees for the front, 180 for the
 * back) and reports 1 for the front or 2 for the back.
 */
@Suppress("DEPRECATION")
internal suspend fun flipCoinAnimation(
    rotation: Animatable<Float, AnimationVector1D>,
    haptic: HapticFeedback,
    view: View,
    onResult: (Int) -> Unit,
    flipping: MutableState<Boolean>,
) {
    // Set before the first suspension so callers see the coin as busy for the whole spin.
    flipping.value = true
    val spins = 5
    val landOnFront = Random.nextBoolean()
    // Snaps back to the last whole turn before adding spins, so the final angle mod 360 is exactly
    // 0 or 180. Example: 190 gives 0 + 1800 + 180 = 1980.
    val target =
        rotation.value - rotation.value % 360f + spins * 360f + if (landOnFront) 0f else 180f
    rotation.animateTo(target, tween(durationMillis = 1100, easing = FastOutSlowInEasing))
    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
    view.playSoundEffect(AudioManager.FX_KEY_CLICK)
    flipping.value = false
    onResult(if (landOnFront) 1 else 2)
}
