/*
 * Sends a report through the optional onReport callback, then toasts the outcome.
 */
package com.pelnenix.app.ui.profile

/** Files a report (reason + details), then toasts the outcome. */
internal suspend fun playerProfileReport(
    onReport: (suspend (String, String) -> Boolean)?,
    reason: String,
    details: String,
    screenContext: android.content.Context,
) {
    // Only true counts as sent; a missing callback or false shows the retry message.
    val ok = onReport?.invoke(reason, details) == true
    android.widget.Toast.makeText(
        screenContext,
        if (ok) "Report sent. Our team will review it." else "Couldn't send that report. Please try again.",
        android.widget.Toast.LENGTH_LONG,
    ).show()
}
