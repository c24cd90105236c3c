package com.pelnenix.app.ui.matches.create

import android.content.Context

/** Invoke the current-venue resolver from a coroutine. */
internal suspend fun resolveValue(resolver: (Context) -> String, context: Context): String =
    resolver(context)
