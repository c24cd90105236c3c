/*
 * Keeps the device's roster of signed-in accounts, capped at five, on top of Session's stored list
 * and active-account key. Every change reads the current list, builds the next one, and hands both
 * the list and the chosen account to Session.write.
 */
package com.pelnenix.app.data

import android.content.Context
import androidx.core.content.edit

object AccountStore {
    const val MAX_ACCOUNTS = 5

    fun accounts(context: Context): List<StoredAccount> = Session.readAccounts(context)

    /**
     * Matches accounts on playerId. A known id replaces its entry in place even when the roster is
     * full; only a new id is refused at the cap.
     */
    fun upsertAndActivate(context: Context, account: StoredAccount): AddAccountResult {
        val current = Session.readAccounts(context)
        val known = current.any { it.playerId == account.playerId }
        if (!known && current.size >= MAX_ACCOUNTS) return AddAccountResult.RosterFull
        val next = if (known) current.map { if (it.playerId == account.playerId) account else it } else current + account
        Session.write(context, next, account)
        return if (known) AddAccountResult.Updated else AddAccountResult.Added
    }

    fun switchTo(context: Context, playerId: String) {
        val current = Session.readAccounts(context)
        val target = current.firstOrNull { it.playerId == playerId } ?: return
        Session.write(context, current, target)
    }

    /**
     * If the removed account was active, the first one left takes over, e.g. [A, B] with A active,
     * removing A activates B. Removing a non-active account keeps the current one. Returns the
     * account that is now active, or null.
     */
    fun remove(context: Context, playerId: String): StoredAccount? {
        val remaining = Session.readAccounts(context).filterNot { it.playerId == playerId }
        val activeId = Session.prefs(context).getString(Session.KEY_ACTIVE, null)
        val active = remaining.firstOrNull { it.playerId == activeId }
            ?: if (activeId == playerId) remaining.firstOrNull() else null
        if (active != null || activeId == playerId) {
            Session.write(context, remaining, active)
        } else {
            Session.write(context, remaining, keepActive = true)
        }
        return active
    }

    /**
     * Clears every key in the preferences that Session.prefs returns, not only the roster.
     */
    fun clearAll(context: Context) {
        Session.prefs(context).edit { clear() }
    }
}
