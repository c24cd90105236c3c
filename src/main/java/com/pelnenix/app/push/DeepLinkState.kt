package com.pelnenix.app.push

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Single-slot holder for a pending deep link; it stays set until [consume] is called.
 */
object DeepLinkState {
    /**
     * Only the latest link is kept, so a second set before consume replaces the first.
     */
    private val _pending = MutableStateFlow<String?>(null)
    val pending: StateFlow<String?> = _pending

    fun set(link: String) {
        _pending.value = link
    }

    fun consume() {
        _pending.value = null
    }
}
