/*
 * Sends an account deletion request with the user's reason and sorts the reply into three
 * outcomes: no reply at all, a 4xx refusal, or any other non-2xx failure.
 */
package com.pelnenix.app.data

import org.json.JSONObject

class AccountDeletionRepository {

    suspend fun delete(token: String, reason: String): DeleteAccountOutcome {
        val reply = orNull { Http.request("POST", "/api/me/delete", token, JSONObject().put("reason", reason)) }
            ?: return DeleteAccountOutcome.Failed("Couldn't reach the server. Check your connection.")
        // The server's "error" text is used when present; otherwise each branch supplies its own
        // fallback message.
        return when (reply.code) {
            in 200..299 -> DeleteAccountOutcome.Deleted
            in 400..499 -> DeleteAccountOutcome.Refused(reply.error("Your account can't be deleted right now."))
            else -> DeleteAccountOutcome.Failed(reply.error("Something went wrong. Please try again."))
        }
    }
}
