/*
 * Bundles a flag for whether any statistics exist with their grouped lists.
 */
package com.pelnenix.app.ui.matches

data class MatchStats(
    val hasAny: Boolean,
    val groups: List<MatchStatGroup>
)
