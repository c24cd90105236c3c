/*
 * Calls onTick every intervalMs while enabled, first after one full interval. rememberUpdatedState
 * lets a new onTick take effect without a restart, while changing the interval, enabled or keys
 * restarts the loop.
 */
package com.pelnenix.app.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import kotlinx.coroutines.delay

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
