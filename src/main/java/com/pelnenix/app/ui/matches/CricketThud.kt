/*
 * Turns a scoring key's kind into a Thud and plays a matching system key-click sound for it, so
 * each kind of ball gets its own audible feedback.
 */
package com.pelnenix.app.ui.matches

import android.content.Context
import android.media.AudioManager

internal fun thud(kind: KeyKind): Thud = when (kind) {
    KeyKind.DOT -> Thud.TICK
    KeyKind.RUN -> Thud.RUN
    KeyKind.FOUR -> Thud.FOUR
    KeyKind.SIX -> Thud.SIX
    KeyKind.WICKET -> Thud.WICKET
    KeyKind.EXTRA -> Thud.EXTRA
    KeyKind.UNDO -> Thud.UNDO
}

internal fun cricketThud(context: Context, spec: Thud) {
    // Without an AudioManager the call returns and plays nothing.
    val audio = context.getSystemService(AudioManager::class.java) ?: return
    audio.playSoundEffect(
        when (spec) {
            // Dots and runs share the standard keypress sound, and fours and sixes share the
            // return sound.
            Thud.TICK, Thud.RUN -> AudioManager.FX_KEYPRESS_STANDARD
            Thud.FOUR, Thud.SIX -> AudioManager.FX_KEYPRESS_RETURN
            Thud.WICKET -> AudioManager.FX_KEYPRESS_SPACEBAR
            Thud.EXTRA -> AudioManager.FX_KEY_CLICK
            Thud.UNDO -> AudioManager.FX_KEYPRESS_DELETE
        },
    )
}
