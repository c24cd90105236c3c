/*
 * Draws a Material 3 button in the app's rounded shape, colors and padding, with a single bold
 * text label. One interaction source is shared between the button and the pressScale modifier, so
 * the press events the button emits are the ones the scale effect observes.
 */
package com.pelnenix.app.ui.components

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.pelnenix.app.ui.animations.pressScale
import com.pelnenix.app.ui.theme.PelnenixColors
import com.pelnenix.app.ui.theme.PelnenixRadius
import com.pelnenix.app.ui.theme.PelnenixTypography

@Composable
public fun PelnenixButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    containerColor: Color = PelnenixColors.eventsBlue,
    contentColor: Color = Color.White,
) {
  // Remembered so the same source survives recomposition, and the button and pressScale keep
  // sharing one instance.
  val interactionSource = remember { MutableInteractionSource() }
  // The label style copies in contentColor so that any color carried by the theme's titleMedium
  // style cannot override the button's content color.
  Button(onClick = onClick, modifier = modifier.pressScale(interactionSource = interactionSource), shape = RoundedCornerShape(size = PelnenixRadius.medium), colors = ButtonDefaults.buttonColors(containerColor = containerColor, contentColor = contentColor), contentPadding = PaddingValues(horizontal = 24.dp, vertical = 12.dp), interactionSource = interactionSource, content = {
    Text(text = text, style = PelnenixTypography.titleMedium.copy(color = contentColor, fontSize = 14.sp, fontWeight = FontWeight.Bold))
  })
}
