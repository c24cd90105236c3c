package com.pelnenix.app.ui.theme

import android.provider.Settings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

/**
 * Returns true if the user has reduced motion / animations scale to 0.
 */
@Composable
fun rememberReducedMotion(): Boolean {
    val context = LocalContext.current
    // Read once per composition, so a later settings change is not picked up while this stays
    // composed.
    return remember {
        // Falls back to 1f when unset, which counts as normal motion.
        val scale = Settings.Global.getFloat(
            context.contentResolver,
            Settings.Global.ANIMATOR_DURATION_SCALE,
            1f
        )
        scale == 0f
    }
}
