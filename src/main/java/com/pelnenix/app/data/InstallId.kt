/*
 * Returns one random UUID per install, created on first use and then read back from a private
 * preferences file.
 */
package com.pelnenix.app.data

import android.content.Context
import androidx.core.content.edit
import java.util.UUID

object InstallId {
    private const val KEY = "install_id"

    /**
     * Synchronized so two first calls in the process can't each create and store a different id.
     */
    @Synchronized
    fun get(context: Context): String {
        val prefs = context.applicationContext.getSharedPreferences("pelnenix_install", Context.MODE_PRIVATE)
        prefs.getString(KEY, null)?.let { return it }
        val id = UUID.randomUUID().toString()
        prefs.edit { putString(KEY, id) }
        return id
    }
}
