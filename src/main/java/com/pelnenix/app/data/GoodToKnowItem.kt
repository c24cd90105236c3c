package com.pelnenix.app.data

import org.json.JSONObject

/** A "good to know" card of an event; [icon] is a key naming the icon. */
data class GoodToKnowItem(
    val icon: String,
    val title: String,
    val subtitle: String,
) {
    companion object {
        fun fromJson(json: JSONObject) = GoodToKnowItem(
            icon = json.optString("icon"),
            title = json.optString("title"),
            subtitle = json.optString("subtitle"),
        )
    }
}
