package com.pelnenix.app

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

/** The support chat; it reads the session token itself, so the key carries nothing. */
@Serializable
data object SupportChat : NavKey
