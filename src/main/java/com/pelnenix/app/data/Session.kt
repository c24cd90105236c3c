/*
 * Stores the signed-in accounts and the active session in one private SharedPreferences file: a
 * JSON array of accounts, plus the active player id and token under their own keys, which
 * TokenStore also reads. readAccounts parses the array back, and write replaces it in full,
 * optionally moving or clearing the active session in the same edit.
 */
package com.pelnenix.app.data

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import org.json.JSONArray
import org.json.JSONObject

internal object Session {
    const val KEY_TOKEN = "token"
    const val KEY_ACTIVE = "active_player_id"
    private const val KEY_ACCOUNTS = "accounts"

    fun prefs(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences("pelnenix_session", Context.MODE_PRIVATE)

    fun readAccounts(context: Context): List<StoredAccount> {
        // A missing array reads as [], giving an empty list; an entry without player_id or token
        // makes getString throw.
        val array = JSONArray(prefs(context).getString(KEY_ACCOUNTS, null) ?: "[]")
        return List(array.length()) { i ->
            val o = array.getJSONObject(i)
            StoredAccount(
                playerId = o.getString("player_id"),
                name = o.optString("name"),
                username = o.stringOrNull("username"),
                avatar = o.stringOrNull("avatar"),
                token = o.getString("token"),
            )
        }
    }

    /**
     * With keepActive the active keys are left alone whatever active is; otherwise a non-null
     * active becomes the session and null signs out by removing both keys.
     */
    fun write(context: Context, accounts: List<StoredAccount>, active: StoredAccount? = null, keepActive: Boolean = false) {
        val array = JSONArray()
        accounts.forEach {
            array.put(
                JSONObject()
                    .put("player_id", it.playerId)
                    .put("name", it.name)
                    .put("username", it.username ?: JSONObject.NULL)
                    .put("avatar", it.avatar ?: JSONObject.NULL)
                    .put("token", it.token),
            )
        }
        prefs(context).edit {
            putString(KEY_ACCOUNTS, array.toString())
            if (!keepActive) {
                if (active != null) {
                    putString(KEY_ACTIVE, active.playerId)
                    putString(KEY_TOKEN, active.token)
                } else {
                    remove(KEY_ACTIVE)
                    remove(KEY_TOKEN)
                }
            }
        }
    }
}
