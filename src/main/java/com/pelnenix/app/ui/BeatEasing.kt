package com.pelnenix.app.ui

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.Easing

/** A quick ease-out that overshoots a little, like a beat; used by the login success moment. */
internal val BeatEasing: Easing = CubicBezierEasing(0.34f, 1.56f, 0.64f, 1f)
