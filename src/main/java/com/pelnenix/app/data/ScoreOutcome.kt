package com.pelnenix.app.data

/** Outcome of submitting a score. */
data class ScoreOutcome(val ok: Boolean, val body: String? = null, val refusal: String? = null, val code: String = "")
