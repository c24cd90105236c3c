package com.pelnenix.app.data

/**
 * Where the backend lives. It is a setting: the system property `pelnenix.api`, with a loopback
 * default. The value never ends with `/`.
 */
object ApiConfig {
    val BASE_URL: String = (System.getProperty("pelnenix.api") ?: "http://localhost:8787").trimEnd('/')
}
