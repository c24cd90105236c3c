package com.pelnenix.app.ui.social

import android.content.Context
import android.net.Uri
import androidx.compose.ui.unit.IntSize

/** Oriented pixel size of the first picked image. */
internal fun firstImageOrientedSize(context: Context, imageUris: List<Uri>): IntSize =
    orientedSourceSize(context, imageUris[0])
