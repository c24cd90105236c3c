/*
 * Holds one court of a venue: its numeric id and name.
 */
package com.pelnenix.app.data

data class VenueCourt(
    val id: Int,
    val name: String,
)
