/*
 * Runs a local cricket chase simulation. start() launches one coroutine that steps through a fixed
 * cycle of ball outcomes every seven seconds and derives each new MatchUiState from the previous
 * one. It hands every new state to updateState. The single job field is shared with stop(), and
 * start() cancels it before relaunching, so at most one loop started here keeps ticking. The loop
 * ends itself once the runs needed reach zero or ten wickets have fallen.
 */
package com.pelnenix.app.ui.matches

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

// ═══════════════════════════════════════════════════════════════════
// DEMO MODE — LOCAL HEARTBEAT SIMULATOR
// Call start() to begin, stop() to cancel
// ═══════════════════════════════════════════════════════════════════
object DemoMatchSimulator {

    /**
     * Handle of the running loop; start() replaces it and stop() cancels and clears it.
     */
    private var job: Job? = null

    fun start(
        initialState: MatchUiState,
        scope: CoroutineScope,
        updateState: (MatchUiState) -> Unit
    ) {
        job?.cancel()
        // Every tick copies from and then reassigns mockState, so the score, overs and over
        // history accumulate from ball to ball rather than restarting from initialState.
        var mockState = initialState
        job = scope.launch {
            delay(1000) // Initial delay before the demo starts
            // Outcomes repeat in this order; "•" and "W" parse as no runs wherever toIntOrNull is
            // used.
            val mockBalls = listOf("•", "4", "1", "W", "6", "2")
            var ballIndex = 0

            // Carry over existing stats, falling back to mock values
            var mockStriker = mockState.striker
            var mockNonStriker = mockState.nonStriker
            var mockStrikerStats = mockState.strikerStats ?: BatterStats(34, 19, 3, 2)
            var mockNonStrikerStats = mockState.nonStrikerStats ?: BatterStats(28, 16, 2, 2)
            val mockBowler = mockState.bowler
            var mockBowlerStats = mockState.bowlerStats ?: BowlerStats(1, 41, 23)
            var mockPartnershipRuns = mockState.partnership?.runs ?: 59
            var mockPartnershipBalls = mockState.partnership?.balls ?: 93
            var mockLastWicket = mockState.lastWicket ?: LastWicket("R Sharma", 21, 14)
            
            // Parse exact starting ball offset from "19.2" format
            val initOvers = mockState.overs.toDoubleOrNull() ?: 19.2
            val initOversInt = initOvers.toInt()
            // Worked example: "19.2" gives 19 whole overs and a fraction of about 0.2, so times 10
            // rounds to 2 and totalBallsBowled is 19*6+2 = 116; roundToInt absorbs floating-point
            // error such as 1.9999.
            val initBallsInOver = ((initOvers - initOversInt) * 10).roundToInt()
            var totalBallsBowled = initOversInt * 6 + initBallsInOver
            
            var nextBatterIndex = 0

            // Together with the first delay, the first delivery arrives about eight seconds after
            // start().
            delay(7000)

            while (true) {
                val ball = mockBalls[ballIndex]
                ballIndex = (ballIndex + 1) % mockBalls.size

                // ── Over bookkeeping: push a delivery, and start a fresh
                // over + roll the finished one into recentOvers every 6 balls
                val newThisOver = mockState.thisOver.toMutableList()
                val newRecentOvers = mockState.recentOvers.toMutableList()
                // A full over is rolled into recentOvers only when the next delivery arrives, so
                // six balls stay visible in thisOver until then. Numeric tokens add their value,
                // "wd"/"nb" add one, and anything else adds zero. The label uses the count before
                // this ball is added, e.g. 120 balls gives "20".
                if (newThisOver.size >= 6) {
                    val totalRunsThisOver = newThisOver.sumOf { token ->
                        token.toIntOrNull() ?: if (token.startsWith("wd", true) || token.startsWith("nb", true)) 1 else 0
                    }
                    // Label the COMPLETED over by its ordinal (balls so far / 6)
                    val finishedLabel = (totalBallsBowled / 6).toString()
                    newRecentOvers.add(RecentOver(finishedLabel, totalRunsThisOver, newThisOver.toList()))
                    if (newRecentOvers.size > 3) newRecentOvers.removeAt(0) // keep only last 3
                    newThisOver.clear()
                }
                newThisOver.add(ball) // append this delivery to the live over

                // Score is read as "runs/wickets"; a missing or unparsable part counts as 0.
                val currentRunsParts = mockState.score.split("/")
                var currentRuns = currentRunsParts.getOrNull(0)?.toIntOrNull() ?: 0
                var currentWickets = currentRunsParts.getOrNull(1)?.toIntOrNull() ?: 0

                // 1. Parse ball outcomes exactly
                when (ball) {
                    "4", "6" -> currentRuns += ball.toInt()
                    "1", "2" -> currentRuns += ball.toInt()
                    else -> currentRuns += 0
                }

                // 2. Progress Overs & Balls (e.g. 19.2)
                totalBallsBowled++
                val newOvers = "${totalBallsBowled / 6}.${totalBallsBowled % 6}"

                // 3. Update Match Logic for Chase
                val currentBallsLeft = mockState.ballsLeft
                val currentRunsNeeded = mockState.runsNeeded
                
                // A null ballsLeft stays null; otherwise it counts down, and a value of 1 or less
                // becomes 6 instead of 0.
                val newBallsLeft = currentBallsLeft?.let { if (it <= 1) 6 else it - 1 }
                // A wicket or dot ball lowers the target by nothing, and the result is clamped at
                // 0, so overshooting still counts as a win.
                val newRunsNeeded = currentRunsNeeded?.let { (it - (if (ball == "W") 0 else ball.toIntOrNull() ?: 0)).coerceAtLeast(0) }

                // ⚠️ FINAL RESULT DETECTION (WIN OR ALL OUT), counting this ball's wicket
                val wicketsAfterBall = currentWickets + if (ball == "W") 1 else 0
                // A win is checked before all out. The margin uses wickets before this ball, e.g.
                // 3 down gives "won by 7 wickets". With no chase (null runsNeeded), the existing
                // status is kept.
                val isFinalResult = (newRunsNeeded == 0) || (wicketsAfterBall >= 10)
                val finalStatus = if (newRunsNeeded == 0) {
                    "${mockState.team1} won by ${10 - currentWickets} wickets"
                } else if (wicketsAfterBall >= 10) {
                    "${mockState.team1} all out — ${mockState.team2} won"
                } else if (newRunsNeeded == null) {
                    mockState.status
                } else {
                    "${mockState.team1} need $newRunsNeeded runs from $newBallsLeft balls"
                }

                // ── Tactical Updates (Strike Rotation, Stats, Boundaries) ──
                var strikerRuns = mockStrikerStats.runs
                // The striker's ball count includes this delivery even when it is a wicket, so the
                // LastWicket built below records the dismissal ball.
                var strikerBalls = mockStrikerStats.balls + 1
                var strikerFours = mockStrikerStats.fours
                var strikerSixes = mockStrikerStats.sixes
                
                var bowlerWickets = mockBowlerStats.wickets
                var bowlerRuns = mockBowlerStats.runs
                var bowlerBalls = mockBowlerStats.balls + 1
                
                mockPartnershipBalls++

                if (ball == "W") {
                    currentWickets = (currentWickets + 1).coerceAtMost(10)
                    mockLastWicket = LastWicket(mockStriker, strikerRuns, strikerBalls)
                    bowlerWickets++
                    mockPartnershipRuns = 0
                    mockPartnershipBalls = 0
                    // Swap new striker in
                    val nextBatterNamePool = if (mockState.team1 == "MI") listOf("R Shepherd", "G Coetzee", "J Bumrah", "P Chawla") else listOf("R Jadeja", "MS Dhoni", "S Thakur", "D Chahar")
                    // The next incoming name comes cyclically from a pool chosen by team1. The
                    // modulo keeps the index in range, so getOrNull finds a name and each later
                    // wicket takes the next one.
                    mockStriker = nextBatterNamePool.getOrNull(nextBatterIndex % nextBatterNamePool.size) ?: "New Batter"
                    nextBatterIndex++
                    strikerRuns = 0
                    strikerBalls = 0
                    strikerFours = 0
                    strikerSixes = 0
                } else {
                    val runsVal = ball.toIntOrNull() ?: 0
                    strikerRuns += runsVal
                    mockPartnershipRuns += runsVal
                    bowlerRuns += runsVal
                    
                    // Boundary tracking
                    if (ball == "4") strikerFours++
                    if (ball == "6") strikerSixes++

                    mockStrikerStats = BatterStats(strikerRuns, strikerBalls, strikerFours, strikerSixes)
                    // The else branch stores the bowler's stats here because the wicket branch
                    // skips this code and saves them further down.
                    mockBowlerStats = BowlerStats(bowlerWickets, bowlerRuns, bowlerBalls)
                    
                    // Strike rotation on odd runs
                    if (runsVal % 2 != 0) {
                        val temp = mockStriker
                        val tempStats = mockStrikerStats
                        mockStriker = mockNonStriker
                        mockStrikerStats = mockNonStrikerStats
                        mockNonStriker = temp
                        mockNonStrikerStats = tempStats
                    }
                }
                
                // Update active batter caches
                if (ball == "W") {
                    // This saves the new batter's zeroed stats and the bowler's extra wicket,
                    // which the else branch would otherwise have stored.
                    mockStrikerStats = BatterStats(strikerRuns, strikerBalls, strikerFours, strikerSixes)
                    mockBowlerStats = BowlerStats(bowlerWickets, bowlerRuns, bowlerBalls)
                }

                // On a final result ballsLeft and runsNeeded are cleared to null, so the published
                // state no longer describes an active chase.
                mockState = mockState.copy(
                    score = "$currentRuns/$currentWickets",
                    overs = newOvers,
                    status = finalStatus,
                    striker = mockStriker,
                    strikerStats = mockStrikerStats,
                    nonStriker = mockNonStriker,
                    nonStrikerStats = mockNonStrikerStats,
                    bowler = mockBowler,
                    bowlerStats = mockBowlerStats,
                    partnership = Partnership(mockPartnershipRuns, mockPartnershipBalls),
                    lastWicket = mockLastWicket,
                    thisOver = newThisOver,
                    recentOvers = newRecentOvers,
                    ballsLeft = if (isFinalResult) null else newBallsLeft,
                    runsNeeded = if (isFinalResult) null else newRunsNeeded
                )
                updateState(mockState)

                if (isFinalResult) {
                    // This ends the coroutine, but job still holds the finished Job until stop()
                    // or the next start() replaces it.
                    return@launch
                }

                delay(7000) // Pacing between deliveries
            }
        }
    }

    fun stop() {
        // Null-safe, so calling stop() before start() or twice does nothing extra.
        job?.cancel()
        job = null
    }
}
