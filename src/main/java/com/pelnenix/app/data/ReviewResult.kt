package com.pelnenix.app.data

/** Result of rating a venue. */
sealed interface ReviewResult {
    data object Success : ReviewResult
    data class Error(val message: String) : ReviewResult
}
