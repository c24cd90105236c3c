package com.pelnenix.app.ui.matches.create

import android.content.Context

/** Resolves the current venue text for the given context. */
internal object CurrentVenueResolver : (Context) -> String {
    /**
     * Lets the resolver be passed wherever a (Context) -> String is expected.
     */
    override operator fun invoke(context: Context): String =
        resolveCurrentVenue(context)
}
