/*
 * Holds the last dismissed batter's name with their runs and balls faced.
 */
package com.pelnenix.app.ui.matches

data class LastWicket(val batter: String, val runs: Int, val balls: Int)
