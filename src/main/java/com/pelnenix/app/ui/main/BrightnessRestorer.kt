/*
 * Restores a window's screen brightness when a Compose DisposableEffect is disposed.
 */
package com.pelnenix.app.ui.main

import android.view.Window
import android.view.WindowManager
import androidx.compose.runtime.DisposableEffectResult

/** A plain DisposableEffectResult that resets the screen brightness on exit. */
internal class BrightnessRestorer(
    private val window: Window?,
    private val previous: Float?
) : DisposableEffectResult {
    override fun dispose() {
        if (window != null) {
            // Reassigning attributes is what applies the change, and a null previous clears the
            // override so the system brightness returns.
            window.attributes = window.attributes.apply {
                screenBrightness = previous ?: WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
            }
        }
    }
}
