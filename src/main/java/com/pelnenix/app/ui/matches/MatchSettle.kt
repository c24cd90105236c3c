/*
 * Sorts pager settles: the first is skipped, automatic ones just clear flags, others mark a reader
 * choice.
 */
package com.pelnenix.app.ui.matches

import android.view.View

import androidx.compose.runtime.MutableState

private fun handleSettle(
    view: View,
    firstSettle: MutableState<Boolean>,
    autoDriven: MutableState<Boolean>,
    tapDriven: MutableState<Boolean>,
    readerChoseTab: MutableState<Boolean>,
) {
    if (firstSettle.value) {
        firstSettle.value = false
        return
    }
    if (autoDriven.value) {
        autoDriven.value = false
        tapDriven.value = false
        return
    }
    readerChoseTab.value = true
    // Only settles not driven by a tap get a haptic tick.
    if (tapDriven.value) tapDriven.value = false
    else hapticTick(view)
}
