package com.pelnenix.app

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

/** The root entry of the back stack: the tabbed main screen. */
@Serializable
data object Main : NavKey
