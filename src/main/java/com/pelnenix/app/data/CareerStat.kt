package com.pelnenix.app.data

/** A labelled career statistic. */
data class CareerStat(val label: String, val value: Int)
