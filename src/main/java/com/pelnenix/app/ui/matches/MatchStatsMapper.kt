/*
 * Turns short cricket scorecard strings into typed batter, bowler, partnership and last-wicket
 * figures. Each parser returns null for blank input, then cuts the text on parentheses, hyphens
 * and middle dots, reading any piece that is not a number as zero. The functions share no state
 * and can be called in any order.
 */
package com.pelnenix.app.ui.matches

import kotlin.math.roundToInt

object MatchStatsMapper {
    /**
     * Runs come from the text before the first "(" and balls from inside it, so "45(30)" gives 45
     * runs from 30 balls.
     */
    fun parseBatterStats(statsStr: String): BatterStats? {
        if (statsStr.isBlank()) return null
        return try {
            val runsStr = statsStr.substringBefore("(").trim()
            val ballsStr = statsStr.substringAfter("(").substringBefore(")").trim()
            
            val runs = runsStr.toIntOrNull() ?: 0
            val balls = ballsStr.toIntOrNull() ?: 0
            
            // Extract 4s and 6s if present
            val fours = if (statsStr.contains("4s:")) {
                // Labelled form: in "4s: 5 · 6s: 2" the text after "4s:" up to the next middle dot
                // gives 5.
                statsStr.substringAfter("4s:").substringBefore("·").trim().toIntOrNull() ?: 0
            } else if (statsStr.contains("x4")) {
                // Suffix form: in "45(30) · 5x4" the text after the last middle dot before "x4"
                // gives 5.
                statsStr.substringBefore("x4").substringAfterLast("·").trim().toIntOrNull() ?: 0
            } else 0
            
            val sixes = if (statsStr.contains("6s:")) {
                statsStr.substringAfter("6s:").substringBefore("·").trim().toIntOrNull() ?: 0
            } else if (statsStr.contains("x6")) {
                statsStr.substringBefore("x6").substringAfterLast("·").trim().toIntOrNull() ?: 0
            } else 0
            
            BatterStats(runs, balls, fours, sixes)
        } catch (e: Exception) {
            BatterStats(0, 0, 0, 0)
        }
    }
    
    fun parseBowlerStats(statsStr: String): BowlerStats? {
        if (statsStr.isBlank()) return null
        return try {
            // Expected format: "wickets-runs (overs.balls)"
            val figures = statsStr.substringBefore("(").trim()
            val oversStr = statsStr.substringAfter("(").substringBefore(")").trim()
            
            val wickets = figures.substringBefore("-").trim().toIntOrNull() ?: 0
            val runs = figures.substringAfter("-").trim().toIntOrNull() ?: 0
            
            val oversVal = oversStr.toDoubleOrNull() ?: 0.0
            val fullOvers = oversVal.toInt()
            // The digit after the point counts balls, so "4.3" gives 4 overs plus 3 balls, 27 in
            // total; roundToInt absorbs the floating-point error in 0.3 times 10.
            val extraBalls = ((oversVal - fullOvers) * 10).roundToInt()
            val totalBalls = (fullOvers * 6) + extraBalls
            
            BowlerStats(wickets, runs, totalBalls)
        } catch (e: Exception) {
            BowlerStats(0, 0, 0)
        }
    }
    
    fun parsePartnership(partnershipStr: String): Partnership? {
        if (partnershipStr.isBlank()) return null
        return try {
            // Typical format: "42 (38)"
            val runs = partnershipStr.substringBefore("(").trim().toIntOrNull() ?: 0
            val balls = partnershipStr.substringAfter("(").substringBefore(")").trim().toIntOrNull() ?: 0
            Partnership(runs, balls)
        } catch (e: Exception) {
            // A failure here gives null, whereas the batter and bowler parsers fall back to zero
            // figures.
            null
        }
    }

    fun parseLastWicket(lastWktStr: String): LastWicket? {
        if (lastWktStr.isBlank()) return null
        return try {
            // Name is everything before the runs, the last word ahead of "(" in "25 (18)" or "25(18)"
            val name = lastWktStr.substringBefore("(").trim().substringBeforeLast(" ").trim()
            // What follows the name trims to "25 (18)", giving 25 runs and 18 balls.
            val remaining = lastWktStr.substringAfter(name).trim()
            
            // remaining could be "25(18)"
            val runs = remaining.substringBefore("(").trim().toIntOrNull() ?: 0
            val balls = remaining.substringAfter("(").substringBefore(")").trim().toIntOrNull() ?: 0
            
            LastWicket(name.ifBlank { lastWktStr.substringBefore("(").substringBeforeLast(" ").trim() }, runs, balls)
        } catch (e: Exception) {
            LastWicket(lastWktStr.substringBefore("(").trim(), 0, 0)
        }
    }
}
