/*
 * Immutable record of an id, title, description, badge and image URL, all as strings.
 */
package com.pelnenix.app.ui.main

internal data class SpotlightItem(
    val id: String,
    val title: String,
    val description: String,
    val badge: String,
    val imageUrl: String,
)
