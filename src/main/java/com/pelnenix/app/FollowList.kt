package com.pelnenix.app

import androidx.navigation3.runtime.NavKey
import com.pelnenix.app.ui.social.FollowRelation
import kotlinx.serialization.Serializable

/** The followers or the followed players of [playerId]. */
@Serializable
data class FollowList(val playerId: String, val relation: FollowRelation) : NavKey
