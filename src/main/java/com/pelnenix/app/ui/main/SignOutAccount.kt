package com.pelnenix.app.ui.main

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.pelnenix.app.data.AccountStore
import com.pelnenix.app.data.PelnenixAuthRepository
import com.pelnenix.app.data.StoredAccount
import com.pelnenix.app.data.TokenStore
import com.pelnenix.app.push.PushRegistrar

/** Logs the active account out, removes it locally and hands over to the next saved account, if any. */
internal suspend fun signOutAccount(
    active: StoredAccount?,
    context: Context,
    onSignedOutCompletely: () -> Unit,
    onSessionChanged: () -> Unit,
    authRepository: PelnenixAuthRepository,
    accounts: MutableState<List<StoredAccount>>,
    profileReady: MutableState<Boolean>,
    showMenu: MutableState<Boolean>,
) {
    // A failed logout call doesn't stop the local removal below.
    if (active != null) {
        runCatching { authRepository.logout(active.token) }
    }
    val next = if (active != null) {
        AccountStore.remove(context, active.playerId)
    } else {
        AccountStore.clearAll(context)
        null
    }
    accounts.value = AccountStore.accounts(context)
    profileReady.value = false
    showMenu.value = false
    if (next == null) {
        TokenStore.clearToken(context)
        Toast.makeText(context, "Signed out.", Toast.LENGTH_SHORT).show()
        onSignedOutCompletely()
    } else {
        PushRegistrar.syncToken(context)
        Toast.makeText(context, "Now signed in as ${next.handleOrId}.", Toast.LENGTH_SHORT).show()
        onSessionChanged()
    }
}

/**
 * Signs out the account described by [target]. Revokes the server session for its token,
 * removes the account from the store, and then either reloads for the account that remains
 * active ([onSessionChanged]) or — when no accounts remain — sends the user to the sign-in
 * screen ([onSignedOutCompletely]).
 */
suspend fun signOutAccount(
    context: Context,
    target: StoredAccount,
    onSignedOutCompletely: () -> Unit,
    onSessionChanged: () -> Unit,
    authRepository: PelnenixAuthRepository,
    accountsState: MutableState<List<StoredAccount>>,
    switchingAccountState: MutableState<Boolean>,
    showAccountsState: MutableState<Boolean>,
) {
    // Any failure to revoke is ignored so the account is still removed from this device when the
    // server call fails.
    try { authRepository.logout(target.token) } catch (_: Throwable) { /* best-effort */ }
    // The returned account is the one now active, or null when none remain; that result picks the
    // branch below.
    val resolved = AccountStore.remove(context, target.playerId)
    // Re-read from the store so the list shows what was actually saved.
    accountsState.value = AccountStore.accounts(context)
    switchingAccountState.value = false
    showAccountsState.value = false
    if (resolved == null) {
        // No account left — back to sign-in.
        onSignedOutCompletely()
    } else {
        // Push is synced only when an account remains active.
        PushRegistrar.syncToken(context)
        Toast.makeText(context, "Now signed in as ${resolved.handleOrId}.", Toast.LENGTH_SHORT)
            .show()
        onSessionChanged()
    }
}
