package com.pelnenix.app.ui.matches.create

import android.content.Context

// Temporary body: filled by the issue "Game Hub: create, join and score matches".
/** The venue text for where the device is now; empty when it is not known. */
internal fun resolveCurrentVenue(context: Context): String = ""
