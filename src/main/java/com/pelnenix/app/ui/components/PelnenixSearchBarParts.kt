/*
 * Supplies the search bar's hint as a composable lambda that takes the hint string and draws it in
 * the muted color and body font family, on one line with an ellipsis when it is too long.
 */
package com.pelnenix.app.ui.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp

import com.pelnenix.app.ui.theme.PelnenixColors
import com.pelnenix.app.ui.theme.PelnenixTypography

internal object PelnenixSearchBarParts {
  public val hintText: @Composable() (hint: String) -> Unit = { hint ->
    Text(text = hint, color = PelnenixColors.textMuted, fontSize = 14.sp, fontFamily = PelnenixTypography.bodyLarge.fontFamily, overflow = TextOverflow.Ellipsis, maxLines = 1)
  }
}
