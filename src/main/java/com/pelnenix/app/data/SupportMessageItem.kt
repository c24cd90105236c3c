/*
 * Support message keyed by a Long id; createdAt may be null.
 */
package com.pelnenix.app.data

data class SupportMessageItem(
    val id: Long,
    val body: String,
    val fromAdmin: Boolean,
    val createdAt: String?
)
