package com.pelnenix.app.ui.matches

/** A celebration burst keyed to one ball. */
internal data class BurstEvent(val kind: BurstKind, val ballKey: String)
