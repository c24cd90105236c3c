package com.pelnenix.app

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

/** The image post composer. */
@Serializable
data object NewPost : NavKey
