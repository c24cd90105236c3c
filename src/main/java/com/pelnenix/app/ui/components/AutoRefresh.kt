package com.pelnenix.app.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import kotlinx.coroutines.delay

/**
 * Calls [onTick] every [intervalMs] while [enabled] and this is in composition. The first tick
 * comes one interval after start; a change of [keys] restarts the timer. The block decides itself
 * whether a tick does anything.
 */
@Composable
fun AutoRefresh(
    intervalMs: Long,
    enabled: Boolean,
    vararg keys: Any?,
    onTick: suspend () -> Unit,
) {
    val tick by rememberUpdatedState(onTick)
    LaunchedEffect(intervalMs, enabled, *keys) {
        while (enabled) {
            delay(intervalMs)
            tick()
        }
    }
}
