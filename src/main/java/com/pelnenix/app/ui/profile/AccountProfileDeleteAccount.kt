/*
 * Shows a modal that asks the user to type DELETE, with an optional reason, and then calls
 * AccountDeletionRepository with the stored token. On Deleted, it clears local account data, shows
 * a toast, and calls onDismiss and then onDeleted. On Refused or Failed, it re-enables the form
 * and shows the message from the outcome. The busy flag is set before the coroutine launches.
 * While the request runs, it disables both text fields, both buttons and outside dismissal.
 */
package com.pelnenix.app.ui.profile

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.pelnenix.app.data.AccountDeletionRepository
import com.pelnenix.app.data.AccountStore
import com.pelnenix.app.data.DeleteAccountOutcome
import com.pelnenix.app.data.TokenStore
import kotlinx.coroutines.launch

/**
 * Confirm-and-delete modal: warning + typed confirm, then the account is
 * deleted and the user is signed out.
 */
@Composable
internal fun DeleteAccountDialog(
    email: String,
    onDismiss: () -> Unit,
    onDeleted: () -> Unit,
) {
    val context = LocalContext.current
    // This scope belongs to the composition, so the launched deletion request is cancelled if the
    // dialog leaves composition before it finishes.
    val scope = rememberCoroutineScope()
    var confirmText by remember { mutableStateOf("") }
    var reason by remember { mutableStateOf("") }
    var busy by remember { mutableStateOf(false) }
    // Null means no message is shown. Each new attempt clears it, and only a Refused or Failed
    // outcome sets it.
    var error by remember { mutableStateOf<String?>(null) }

    AlertDialog(
        onDismissRequest = { if (!busy) onDismiss() },
        title = {
            Text(
                "Delete your Pitchside account?",
                color = Color.Red,
                fontWeight = FontWeight.Bold,
            )
        },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text(
                    "This permanently deletes your account. Paid bookings, opt-ins, " +
                    "and content shares remain on our servers for financial and legal " +
                    "retention purposes (up to 7 years for tax records), but will be " +
                    "detached from your identity.",
                )
                Text(
                    "After deletion you'll be signed out and can sign up fresh " +
                    "with the same email if you wish.",
                )
                Text(
                    "Type DELETE to confirm.",
                    fontWeight = FontWeight.Bold,
                )
                OutlinedTextField(
                    value = confirmText,
                    onValueChange = { confirmText = it.uppercase() },
                    label = { Text("Type DELETE") },
                    singleLine = true,
                    enabled = !busy,
                    modifier = Modifier.fillMaxWidth(),
                )
                // The reason is passed to the repository exactly as typed, even when it is empty.
                OutlinedTextField(
                    value = reason,
                    onValueChange = { reason = it },
                    label = { Text("Optional reason") },
                    singleLine = false,
                    maxLines = 3,
                    enabled = !busy,
                    modifier = Modifier.fillMaxWidth(),
                )
                // The error line sits below the fields and appears only after a Refused or Failed
                // outcome.
                error?.let { Text(it, color = Color.Red) }
            }
        },
        confirmButton = {
            Button(
                enabled = !busy && confirmText == "DELETE",
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Red,
                    contentColor = Color.White,
                ),
                onClick = {
                    busy = true
                    error = null
                    scope.launch {
                        // A missing token becomes an empty string, and the request is still sent.
                        // The outcome decides what happens next.
                        val token = TokenStore.getToken(context).orEmpty()
                        val outcome = AccountDeletionRepository()
                            .delete(token, reason)
                        when (outcome) {
                            is DeleteAccountOutcome.Deleted -> {
                                // Local account data is cleared only after the repository reports
                                // Deleted, never on a refusal or failure.
                                AccountStore.clearAll(context)
                                Toast.makeText(
                                    context,
                                    "Your account has been deleted.",
                                    Toast.LENGTH_LONG,
                                ).show()
                                // The dialog is closed before onDeleted runs, so the caller's
                                // follow-up happens with the modal already gone.
                                onDismiss()
                                onDeleted()
                            }
                            is DeleteAccountOutcome.Refused -> {
                                // Resetting busy re-enables the fields and both buttons, so the
                                // user can retry or cancel.
                                busy = false
                                error = outcome.message
                            }
                            is DeleteAccountOutcome.Failed -> {
                                // This is handled the same as Refused. Only the outcome type
                                // differs, and the user sees its message either way.
                                busy = false
                                error = outcome.message
                            }
                        }
                    }
                },
            ) {
                // While busy, the button label is replaced by an 18 dp white spinner.
                if (busy) {
                    CircularProgressIndicator(
                        strokeWidth = 2.dp,
                        color = Color.White,
                        modifier = Modifier.height(18.dp),
                    )
                } else {
                    Text("Delete account")
                }
            }
        },
        dismissButton = {
            TextButton(enabled = !busy, onClick = onDismiss) { Text("Cancel") }
        },
    )
}
