/*
 * A Compose font family with one font, the bundled R.font.poppins resource.
 */
package com.pelnenix.app.theme

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import com.pelnenix.app.R

val Poppins: FontFamily = FontFamily(Font(R.font.poppins))
