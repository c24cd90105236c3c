/*
 * A label and value text with an accent colour; equality compares all three fields.
 */
package com.pelnenix.app.ui.main

import androidx.compose.ui.graphics.Color

internal data class StatCardRow(val label: String, val value: String, val accentColor: Color)
