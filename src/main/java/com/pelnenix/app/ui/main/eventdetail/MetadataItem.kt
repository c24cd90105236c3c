package com.pelnenix.app.ui.main.eventdetail

import androidx.compose.ui.graphics.vector.ImageVector

/** Descriptor for one metadata row. */
internal data class MetadataItem(
	val icon: ImageVector,
	val primary: String,
	val secondary: String,
	val onClick: (() -> Unit)? = null
)
