package com.pelnenix.app.ui.main

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.pelnenix.app.data.AccountStore
import com.pelnenix.app.data.ProfileRepository
import com.pelnenix.app.data.StoredAccount
import com.pelnenix.app.push.PushRegistrar

import kotlinx.coroutines.CancellationException

/**
 * Make a saved account active, then revalidate it: if its profile can't be
 * fetched, the entry is removed again and the next saved account (if any)
 * takes over.
 */
internal suspend fun switchAccount(
    context: Context,
    target: StoredAccount,
    onSessionChanged: () -> Unit,
    onSignedOutCompletely: () -> Unit,
    profileRepository: ProfileRepository,
    switchingAccount: MutableState<Boolean>,
    showAccounts: MutableState<Boolean>,
    accounts: MutableState<List<StoredAccount>>,
) {
    AccountStore.switchTo(context, target.playerId)
    // Leaving the screen mid-fetch cancels the switch; it says nothing about the account, so it stays.
    val fetched = runCatching { profileRepository.fetchMe(target.token) }
        .onFailure { if (it is CancellationException) throw it }
    if (fetched.isSuccess) {
        PushRegistrar.syncToken(context)
        switchingAccount.value = false
        showAccounts.value = false
        onSessionChanged()
    } else {
        val next = AccountStore.remove(context, target.playerId)
        accounts.value = AccountStore.accounts(context)
        switchingAccount.value = false
        showAccounts.value = false
        Toast.makeText(
            context,
            "${target.handleOrId} was signed out. Add the account again to use it.",
            Toast.LENGTH_LONG,
        ).show()
        if (next == null) onSignedOutCompletely() else onSessionChanged()
    }
}
