/*
 * Shows the active account's name and handle beside an overflow menu. Its three items open the
 * accounts sheet, sign out, or open the delete dialog. Menu, sheet and dialog visibility live in
 * local states. showMenu, profileReady and the shared accounts list are handed to signOutAccount,
 * which runs in this composable's coroutine scope.
 */
package com.pelnenix.app.ui.main

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.pelnenix.app.data.PelnenixAuthRepository
import com.pelnenix.app.data.StoredAccount
import com.pelnenix.app.ui.profile.DeleteAccountDialog
import com.pelnenix.app.ui.theme.PelnenixColors
import com.pelnenix.app.ui.theme.PelnenixSpacing
import com.pelnenix.app.ui.theme.PelnenixTypography
import kotlinx.coroutines.launch

@Composable
internal fun AccountMenu(
    active: StoredAccount,
    accounts: MutableState<List<StoredAccount>>,
    onAddAccount: () -> Unit,
    onSessionChanged: () -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val showMenu = remember { mutableStateOf(false) }
    val showAccounts = remember { mutableStateOf(false) }
    // Keyed on active, so switching accounts resets it to true.
    val profileReady = remember(active) { mutableStateOf(true) }
    // A plain delegated flag, since only this composable reads and writes it; the other flags stay
    // MutableState objects so they can be passed to helpers.
    var deleting by remember { mutableStateOf(false) }
    Row(Modifier.fillMaxWidth().padding(PelnenixSpacing.medium), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            // A blank name hides the title line and leaves only the handle.
            if (active.name.isNotBlank()) {
                Text(active.name, style = PelnenixTypography.titleLarge.copy(color = PelnenixColors.textPrimary))
            }
            Text("Signed in as ${active.handleOrId}", style = PelnenixTypography.bodyMedium.copy(color = PelnenixColors.textSecondary))
        }
        Box {
            IconButton(onClick = { showMenu.value = true }) { Icon(Icons.Filled.MoreVert, contentDescription = "Account menu") }
            DropdownMenu(expanded = showMenu.value, onDismissRequest = { showMenu.value = false }) {
                // The menu closes before the sheet opens, so the two never show at once.
                DropdownMenuItem(text = { Text("Accounts") }, onClick = { showMenu.value = false; showAccounts.value = true })
                DropdownMenuItem(text = { Text("Sign out") }, onClick = {
                    scope.launch {
                        // The coroutine belongs to rememberCoroutineScope, so it is cancelled if
                        // this menu leaves composition. The menu is not closed here, but showMenu
                        // is passed along. A new repository is made on each tap.
                        signOutAccount(active, context, onSessionChanged, onSessionChanged, PelnenixAuthRepository(), accounts, profileReady, showMenu)
                    }
                })
                DropdownMenuItem(text = { Text("Delete account") }, onClick = { showMenu.value = false; deleting = true })
            }
        }
    }
    if (showAccounts.value) AccountsSheet(active, accounts, showAccounts, onAddAccount, onSessionChanged)
    // Dismissing clears the flag, and a completed deletion reports through onSessionChanged.
    if (deleting) DeleteAccountDialog(email = "", onDismiss = { deleting = false }, onDeleted = onSessionChanged)
}
