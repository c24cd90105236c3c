package com.pelnenix.app.ui.matches

import android.os.Build
import android.view.HapticFeedbackConstants
import android.view.View

/** Light clock-tick haptic. */
fun hapticTick(view: View) {
    // Does nothing when haptic feedback is disabled for the view or system.
    view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
}

/** Confirm haptic: CONFIRM on API 30 and above, LONG_PRESS below. */
fun hapticConfirm(view: View) {
    // The CONFIRM constant exists only from API 30.
    val effect = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        HapticFeedbackConstants.CONFIRM
    else HapticFeedbackConstants.LONG_PRESS
    view.performHapticFeedback(effect)
}
