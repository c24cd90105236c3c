/*
 * Holds an icon, a text label and a green flag as one value.
 */
package com.pelnenix.app.ui.profile

import androidx.compose.ui.graphics.vector.ImageVector

internal data class RepChip(val icon: ImageVector, val label: String, val green: Boolean)
