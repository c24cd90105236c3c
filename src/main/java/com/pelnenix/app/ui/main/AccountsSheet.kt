/*
 * Lists every stored account in a modal bottom sheet and marks the active one by playerId. Tapping
 * another row starts switchAccount, and each row's Sign out starts signOutAccount. Both receive
 * the switching flag, the sheet's visibility state and the accounts list. Add account closes the
 * sheet before calling onAddAccount.
 */
package com.pelnenix.app.ui.main

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.pelnenix.app.data.PelnenixAuthRepository
import com.pelnenix.app.data.ProfileRepository
import com.pelnenix.app.data.StoredAccount
import com.pelnenix.app.ui.components.PelnenixButton
import com.pelnenix.app.ui.theme.PelnenixColors
import com.pelnenix.app.ui.theme.PelnenixSpacing
import com.pelnenix.app.ui.theme.PelnenixTypography
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun AccountsSheet(
    active: StoredAccount,
    accounts: MutableState<List<StoredAccount>>,
    showAccounts: MutableState<Boolean>,
    onAddAccount: () -> Unit,
    onSessionChanged: () -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // One flag covers the whole sheet. While it is true, every row tap and every Sign out button
    // is disabled, so further taps are ignored until it turns false again.
    val switching = remember { mutableStateOf(false) }
    ModalBottomSheet(onDismissRequest = { showAccounts.value = false }) {
        Column(Modifier.padding(PelnenixSpacing.medium)) {
            Text("Accounts", style = PelnenixTypography.sectionTitle.copy(color = PelnenixColors.textPrimary))
            accounts.value.forEach { account ->
                val isActive = account.playerId == active.playerId
                Row(
                    Modifier.fillMaxWidth().clickable(enabled = !isActive && !switching.value) {
                        // The flag is set before the launch, so the next recomposition disables
                        // the rows even while the coroutine is still pending.
                        switching.value = true
                        scope.launch {
                            switchAccount(context, account, onSessionChanged, onSessionChanged, ProfileRepository(), switching, showAccounts, accounts)
                        }
                    },
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        if (isActive) "${account.handleOrId} (active)" else account.handleOrId,
                        Modifier.weight(1f),
                        style = PelnenixTypography.bodyLarge.copy(color = PelnenixColors.textPrimary),
                    )
                    // Sign out is offered on every row, the active one included, and acts on that
                    // row's account.
                    TextButton(enabled = !switching.value, onClick = {
                        switching.value = true
                        scope.launch {
                            signOutAccount(context, account, onSessionChanged, onSessionChanged, PelnenixAuthRepository(), accounts, switching, showAccounts)
                        }
                    }) { Text("Sign out") }
                }
            }
            PelnenixButton("Add account", { showAccounts.value = false; onAddAccount() }, Modifier.fillMaxWidth())
        }
    }
}
