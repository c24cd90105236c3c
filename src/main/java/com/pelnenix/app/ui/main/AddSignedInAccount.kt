/*
 * Fetches the profile for a new token, stores it on this device as the active account, then
 * refreshes the shown account list and push registration and signals the session change. Both
 * early returns clear addingAccountState and show a long toast.
 */
package com.pelnenix.app.ui.main

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.pelnenix.app.data.AccountStore
import com.pelnenix.app.data.AddAccountResult
import com.pelnenix.app.data.ProfileRepository
import com.pelnenix.app.data.StoredAccount
import com.pelnenix.app.push.PushRegistrar

/**
 * Registers a freshly-signed-in account's [newToken] with this device's store and switches
 * the app to it. The account's profile is fetched with the token first; if that fails, the
 * account isn't added.
 */
suspend fun addSignedInAccount(
    context: Context,
    newToken: String,
    onSessionChanged: () -> Unit,
    profileRepository: ProfileRepository,
    addingAccountState: MutableState<Boolean>,
    accountsState: MutableState<List<StoredAccount>>,
) {
    // Any throwable from fetchMe is handled the same way as a null profile, so both stop the flow
    // here.
    val profile = try { profileRepository.fetchMe(newToken) } catch (_: Throwable) { null }
    if (profile == null) {
        addingAccountState.value = false
        Toast.makeText(context, "Couldn't finish adding that account.", Toast.LENGTH_LONG).show()
        return
    }
    val added = AccountStore.upsertAndActivate(
        context,
        StoredAccount(
            profile.playerId,
            profile.name,
            profile.username,
            profile.avatar,
            newToken,
        ),
    )
    // When the roster is full, the toast names the account as "@" plus its username (username
    // "ana" gives "@ana"), or by playerId if username is null.
    if (added is AddAccountResult.RosterFull) {
        addingAccountState.value = false
        Toast.makeText(
            context,
            "You can only keep 5 accounts on this device. " +
                "Remove one, then add ${profile.username?.let { "@$it" } ?: profile.playerId}.",
            Toast.LENGTH_LONG,
        ).show()
        return
    }
    // The list is read back from AccountStore, not built locally, so the UI shows what the store
    // now holds.
    accountsState.value = AccountStore.accounts(context)
    PushRegistrar.syncToken(context)
    addingAccountState.value = false
    // The callback runs last, after the list, push token and flag are updated.
    onSessionChanged()
}
