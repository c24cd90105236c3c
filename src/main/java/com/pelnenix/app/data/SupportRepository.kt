/*
 * Talks to the support endpoints with the session token: listing categories and the message
 * thread, and posting a message. The list calls run inside orNull and so can return null, while
 * send is not wrapped and lets errors reach its caller. messages and send both build items through
 * the shared message parser.
 */
package com.pelnenix.app.data

import org.json.JSONObject

class SupportRepository {

    suspend fun categories(token: String): List<SupportCategoryItem>? = orNull {
        Http.request("GET", "/api/support/categories", token).orThrow().json().objects("categories").map {
            SupportCategoryItem(it.getLong("id"), it.optString("label"), it.optString("icon_key"), it.stringOrNull("subtitle"))
        }
    }

    suspend fun messages(token: String): List<SupportMessageItem>? = orNull {
        Http.request("GET", "/api/support/messages", token).orThrow().json().objects("messages").map(::message)
    }

    suspend fun send(token: String, categoryId: Long?, body: String): SupportMessageItem {
        // A null categoryId is sent as explicit JSON null, since putting a plain null would drop
        // the key.
        val json = JSONObject().put("category_id", categoryId ?: JSONObject.NULL).put("body", body)
        return message(Http.request("POST", "/api/support/messages", token, json).orThrow().json())
    }

    private fun message(json: JSONObject) =
        SupportMessageItem(json.getLong("id"), json.optString("body"), json.optBoolean("from_admin"), json.stringOrNull("created_at"))
}
