package com.pelnenix.app.ui.main

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.navigation3.runtime.NavKey
import com.pelnenix.app.data.AccountStore
import com.pelnenix.app.data.ProfileRepository
import com.pelnenix.app.data.TokenStore
import com.pelnenix.app.ui.LoginRoute
import com.pelnenix.app.ui.components.PelnenixButton
import com.pelnenix.app.ui.theme.PelnenixColors
import com.pelnenix.app.ui.theme.PelnenixSpacing
import com.pelnenix.app.ui.theme.PelnenixTypography
import kotlinx.coroutines.launch

/** The Profile tab of [MainScreen]; [navigate] pushes another screen. */
// Temporary body: filled by the issue "Profiles and accounts work end to end". It hosts the
// account menu, and signed out the sign-in entry.
@Composable
fun ProfileTab(navigate: (NavKey) -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var session by remember { mutableIntStateOf(0) }
    val accounts = remember { mutableStateOf(AccountStore.accounts(context)) }
    val addingAccount = remember { mutableStateOf(false) }
    // Sign-out, switch and deletion all end here: the stores tell who is active now.
    val onSessionChanged: () -> Unit = { accounts.value = AccountStore.accounts(context); session++ }
    val token = remember(session) { TokenStore.getSignedInToken(context) }
    val addAccount: suspend (String) -> Unit = {
        addSignedInAccount(context, it, onSessionChanged, ProfileRepository(), addingAccount, accounts)
    }
    // A token saved for no stored account (the login gate's) becomes an account too.
    LaunchedEffect(token) {
        if (token != null && accounts.value.none { it.token == token }) addAccount(token)
    }
    val active = accounts.value.firstOrNull { it.token == token }
    when {
        addingAccount.value -> LoginRoute(
            onBack = { addingAccount.value = false },
            onSignedIn = { scope.launch { addAccount(it) } },
        )
        active == null -> Column(
            Modifier.fillMaxWidth().padding(PelnenixSpacing.medium),
            verticalArrangement = Arrangement.spacedBy(PelnenixSpacing.small),
        ) {
            Text("Profile", style = PelnenixTypography.titleLarge.copy(color = PelnenixColors.textPrimary))
            Text("You're not signed in.", style = PelnenixTypography.bodyMedium.copy(color = PelnenixColors.textSecondary))
            PelnenixButton("Sign in", { addingAccount.value = true }, Modifier.fillMaxWidth())
        }
        else -> AccountMenu(active, accounts, { addingAccount.value = true }, onSessionChanged)
    }
}
