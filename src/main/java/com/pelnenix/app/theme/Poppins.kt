package com.pelnenix.app.theme

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import com.pelnenix.app.R

/** The app's font family, from res/font/poppins.ttf. */
val Poppins: FontFamily = FontFamily(Font(R.font.poppins))
