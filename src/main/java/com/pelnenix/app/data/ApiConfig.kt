/*
 * Server root from a system property or local default, minus trailing slashes.
 */
package com.pelnenix.app.data

object ApiConfig {
    val BASE_URL: String = (System.getProperty("pelnenix.api") ?: "http://localhost:8787").trimEnd('/')
}
