/*
 * Restores the status bar's light-appearance flag when the effect is disposed; a null previous
 * value leaves the bar unchanged.
 */
package com.pelnenix.app.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.core.view.WindowInsetsControllerCompat

internal class StatusBarRestoreEffect(
    private val previous: Boolean?,
    private val controller: WindowInsetsControllerCompat
) : DisposableEffectResult {
    override fun dispose() {
        if (previous != null) {
            controller.isAppearanceLightStatusBars = previous
        }
    }
}
