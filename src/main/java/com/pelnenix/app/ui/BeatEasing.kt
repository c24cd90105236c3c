/*
 * A cubic-Bézier easing whose 1.56 control value overshoots the target, then settles.
 */
package com.pelnenix.app.ui

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.Easing

internal val BeatEasing: Easing = CubicBezierEasing(0.34f, 1.56f, 0.64f, 1f)
