package com.pelnenix.app

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

/** Another player's profile. */
@Serializable
data class PlayerPage(val id: String) : NavKey
