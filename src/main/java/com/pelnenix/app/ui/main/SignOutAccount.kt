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
