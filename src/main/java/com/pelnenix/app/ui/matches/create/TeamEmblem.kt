/*
 * Pairs a string key with a drawable resource id.
 */
package com.pelnenix.app.ui.matches.create

import androidx.annotation.DrawableRes

data class TeamEmblem(
    val key: String,
    @DrawableRes val resId: Int
)
