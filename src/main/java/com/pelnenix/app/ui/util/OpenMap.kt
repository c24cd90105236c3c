package com.pelnenix.app.ui.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

fun openMap(context: Context, mapLink: String, venue: String) {
    val uri = if (mapLink.isNotBlank()) Uri.parse(mapLink) else Uri.parse("geo:0,0?q=" + Uri.encode(venue))
    val intent = Intent(Intent.ACTION_VIEW, uri)
    if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    try {
        context.startActivity(intent)
    } catch (_: ActivityNotFoundException) {
        Toast.makeText(context, "No map app found.", Toast.LENGTH_SHORT).show()
    }
}
