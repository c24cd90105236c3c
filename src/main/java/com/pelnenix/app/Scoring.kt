package com.pelnenix.app

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

/**
 * Serializable so the navigation back stack can save and restore this key.
 */
@Serializable
data class Scoring(
    val id: String,
    val code: String,
) : NavKey
