package com.pelnenix.app.ui.matches

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler

/** Consumes taps on the toss screen without acting on them. */
internal val TossScreenTapHandler: PointerInputEventHandler = PointerInputEventHandler {
    // An empty onTap still lets the detector consume each tap.
    detectTapGestures(onTap = { })
}
