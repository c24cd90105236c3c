/*
 * Pairs a sport name with its list of career stats.
 */
package com.pelnenix.app.data

data class SportCareer(val sport: String, val stats: List<CareerStat>)
