/*
 * Reads and writes the active session token in the prefs that Session owns, without changing the
 * stored account list. saveToken also sets the active player id to the stored account holding that
 * same token, or clears it when none matches; clearToken removes both keys.
 */
package com.pelnenix.app.data

import android.content.Context
import androidx.core.content.edit

object TokenStore {

    fun getToken(context: Context): String? = Session.prefs(context).getString(Session.KEY_TOKEN, null)

    fun isSignedIn(token: String?): Boolean = !token.isNullOrBlank()

    fun getSignedInToken(context: Context): String? = getToken(context)?.takeIf(::isSignedIn)

    fun saveToken(context: Context, token: String) {
        val owner = Session.readAccounts(context).firstOrNull { it.token == token }
        Session.prefs(context).edit {
            putString(Session.KEY_TOKEN, token)
            if (owner != null) putString(Session.KEY_ACTIVE, owner.playerId) else remove(Session.KEY_ACTIVE)
        }
    }

    fun clearToken(context: Context) {
        Session.prefs(context).edit {
            remove(Session.KEY_TOKEN)
            remove(Session.KEY_ACTIVE)
        }
    }
}
