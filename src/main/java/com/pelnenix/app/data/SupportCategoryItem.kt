/*
 * Support category entry keyed by a Long id; subtitle may be null.
 */
package com.pelnenix.app.data

data class SupportCategoryItem(
    val id: Long,
    val label: String,
    val iconKey: String,
    val subtitle: String?
)
