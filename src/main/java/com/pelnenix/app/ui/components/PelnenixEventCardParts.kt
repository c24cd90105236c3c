/*
 * Holds ready-made composable content for the event card: a ticket icon centered in whatever space
 * it is given.
 */
package com.pelnenix.app.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ConfirmationNumber
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.pelnenix.app.ui.theme.PelnenixColors

internal object PelnenixEventCardParts {
  /**
   * Stored as a composable lambda value so it can be passed straight into a slot parameter.
   * fillMaxSize with center alignment keeps the 20 dp icon centered in the slot's bounds, and the
   * content description labels it for accessibility.
   */
  public val bookTicketsIcon: @Composable() () -> Unit = {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center, content = {
      Icon(imageVector = Icons.Default.ConfirmationNumber, contentDescription = "Book tickets", modifier = Modifier.size(20.dp), tint = PelnenixColors.eventsBlue)
    })
  }
}
