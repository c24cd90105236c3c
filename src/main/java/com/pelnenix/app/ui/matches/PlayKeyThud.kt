/*
 * Maps the key kind to a spec via thud and hands it to cricketThud.
 */
package com.pelnenix.app.ui.matches

import android.content.Context

internal suspend fun playKeyThud(context: Context, kind: KeyKind) {
    val spec = thud(kind)
    cricketThud(context, spec)
}
