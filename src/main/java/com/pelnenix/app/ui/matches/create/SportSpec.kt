/*
 * Defines the fixed catalogue of sports a match can be created for, each pairing a lookup key and
 * display label with a starting MatchFormat and players per side; forKey maps a stored key back to
 * its entry.
 */
package com.pelnenix.app.ui.matches.create

class SportSpec(
    val key: String,
    val displayName: String,
    val defaultFormat: MatchFormat,
    val defaultPlayersPerSide: Int,
) {
    companion object {
        val all: List<SportSpec> = listOf(
            SportSpec("cricket", "Cricket", MatchFormat.Cricket(overs = 10, ball = BallType.TENNIS), 11),
            SportSpec("football", "Football", MatchFormat.Football(halves = 2, halfLengthMin = 45), 11),
            SportSpec("badminton", "Badminton", MatchFormat.Badminton(bestOf = 3, pointsTo = 21, doubles = false), 1),
            SportSpec("tennis", "Tennis", MatchFormat.Tennis(bestOf = 3, gamesTo = 6), 1),
            SportSpec("table_tennis", "Table Tennis", MatchFormat.Rally("table_tennis", bestOf = 5, pointsTo = 11), 1),
            SportSpec("volleyball", "Volleyball", MatchFormat.Rally("volleyball", bestOf = 5, pointsTo = 25), 6),
            SportSpec("basketball", "Basketball", MatchFormat.Periods("basketball", periods = 4, periodLengthMin = 10), 5),
            SportSpec("kabaddi", "Kabaddi", MatchFormat.Periods("kabaddi", periods = 2, periodLengthMin = 20), 7),
        )

        /**
         * Matching ignores case, so FOOTBALL finds football; an unknown or empty key falls back to
         * the first entry, cricket.
         */
        fun forKey(key: String): SportSpec =
            all.firstOrNull { it.key.equals(key, ignoreCase = true) } ?: all.first()
    }
}
