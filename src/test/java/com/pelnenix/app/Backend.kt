package com.pelnenix.app

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ApplicationProvider
import com.pelnenix.app.data.AccountStore
import com.pelnenix.app.data.ApiConfig
import com.pelnenix.app.data.StoredAccount
import org.json.JSONObject
import org.junit.rules.ExternalResource
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

object Backend {
    fun call(method: String, path: String, token: String? = null, body: JSONObject? = null): JSONObject {
        val connection = URL(ApiConfig.BASE_URL + path).openConnection() as HttpURLConnection
        connection.requestMethod = method
        token?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
        if (body != null) {
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(body.toString().toByteArray()) }
        }
        val stream = if (connection.responseCode >= 400) connection.errorStream else connection.inputStream
        val text = stream.bufferedReader().use { it.readText() }
        return if (text.startsWith("{")) JSONObject(text) else JSONObject().put("items", org.json.JSONArray(text))
    }

    fun otpFor(phone: String): String {
        val log = File(System.getProperty("pelnenix.api.log")!!)
        repeat(50) {
            Regex("OTP for ${Regex.escape(phone)}: (\\d+)").findAll(log.readText()).lastOrNull()
                ?.let { return it.groupValues[1] }
            Thread.sleep(100)
        }
        error("no code sent to $phone")
    }

    fun signIn(phone: String): String {
        call("POST", "/api/auth/otp/request", body = JSONObject().put("phone", phone))
        val verified = call("POST", "/api/auth/otp/verify", body = JSONObject().put("phone", phone).put("code", otpFor(phone)))
        return verified.getString("token")
    }
}

class SignedIn(private val phone: String) : ExternalResource() {
    lateinit var token: String

    override fun before() {
        token = Backend.signIn(phone)
        val me = Backend.call("GET", "/api/me", token)
        val account = StoredAccount(me.getString("player_id"), me.optString("name"), me.optString("username"), null, token)
        AccountStore.upsertAndActivate(ApplicationProvider.getApplicationContext(), account)
    }
}

fun ComposeTestRule.waitForText(text: String, substring: Boolean = false, timeoutMs: Long = 10_000): SemanticsNodeInteraction {
    waitUntil(timeoutMs) { onAllNodes(hasText(text, substring = substring)).fetchSemanticsNodes().isNotEmpty() }
    return onAllNodes(hasText(text, substring = substring))[0]
}
