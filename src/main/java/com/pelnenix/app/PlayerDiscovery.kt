package com.pelnenix.app

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

/** Player search. */
@Serializable
data object PlayerDiscovery : NavKey
