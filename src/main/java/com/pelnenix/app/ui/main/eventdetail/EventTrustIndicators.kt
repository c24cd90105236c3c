/*
 * Renders a full-width row of three fixed trust chips ("Verified", "Secure", "Instant"), each an
 * icon beside a short label. EventTrustIndicators lays the row out and gives every chip an equal
 * share of the width. TrustChip supplies the rounded surface, icon tint and text style.
 */
package com.pelnenix.app.ui.main.eventdetail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.pelnenix.app.ui.theme.PelnenixColors
import com.pelnenix.app.ui.theme.PelnenixRadius
import com.pelnenix.app.ui.theme.PelnenixSpacing
import com.pelnenix.app.ui.theme.PelnenixTypography

@Composable
fun EventTrustIndicators(modifier: Modifier = Modifier) {
	Row(
		modifier = modifier
			.fillMaxWidth()
			.padding(horizontal = PelnenixSpacing.medium, vertical = 0.dp),
		horizontalArrangement = Arrangement.spacedBy(PelnenixSpacing.small),
		verticalAlignment = Alignment.Top
	) {
		// Each chip gets weight(1f), so the three split whatever width is left after the small
		// spacing gaps equally. The weight modifier only exists inside RowScope, so it is built
		// here and passed in.
		TrustChip(
			icon = Icons.Default.CheckCircle,
			label = "Verified",
			modifier = Modifier.weight(1f)
		)
		TrustChip(
			icon = Icons.Default.Lock,
			label = "Secure",
			modifier = Modifier.weight(1f)
		)
		TrustChip(
			icon = Icons.Default.Bolt,
			label = "Instant",
			modifier = Modifier.weight(1f)
		)
	}
}

/** Small rounded chip showing an icon next to a single-line label. */
@Composable
private fun TrustChip(
	icon: ImageVector,
	label: String,
	modifier: Modifier
) {
	// The caller's modifier carries the row weight.
	Surface(
		modifier = modifier,
		shape = RoundedCornerShape(PelnenixRadius.medium),
		color = PelnenixColors.background
	) {
		Row(
			modifier = Modifier.padding(horizontal = 8.dp, vertical = 9.dp),
			horizontalArrangement = Arrangement.spacedBy(6.dp),
			verticalAlignment = Alignment.CenterVertically
		) {
			// A null contentDescription marks the icon as decorative, so the label alone conveys
			// meaning to accessibility services.
			Icon(
				imageVector = icon,
				contentDescription = null,
				modifier = Modifier.size(16.dp),
				tint = PelnenixColors.textSecondary
			)
			// Since softWrap is false and maxLines is 1, a too-narrow chip clips its label instead
			// of wrapping, which keeps every chip the same height.
			Text(
				text = label,
				softWrap = false,
				maxLines = 1,
				style = PelnenixTypography.titleMedium.copy(
					color = PelnenixColors.textPrimary,
					fontSize = 12.sp
				)
			)
		}
	}
}
