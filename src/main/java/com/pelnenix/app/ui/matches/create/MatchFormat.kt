/*
 * Describes how a match of each sport is played, with one sealed variant per format. Each variant
 * turns its settings into a flat map for the server, always carrying a "kind" key beside its own
 * fields, and builds a short summary line for display. Rally and Periods take their kind from a
 * caller-given sport string, so several sports can share one shape.
 */
package com.pelnenix.app.ui.matches.create

/**
 * Format config per sport; [toServerMap] gives the shape sent to the server.
 */
sealed interface MatchFormat {
    /**
     * Keys other than "kind" differ by variant, so the kind tells which fields follow it in the
     * map.
     */
    fun toServerMap(): Map<String, Any>
    val summaryLine: String

    /**
     * The ball is sent as its serverValue but shown by its label.
     */
    data class Cricket(val overs: Int, val ball: BallType) : MatchFormat {
        override fun toServerMap() =
            mapOf("kind" to "cricket", "overs" to overs, "ball" to ball.serverValue)
        override val summaryLine get() = "$overs overs · ${ball.label} ball"
    }

    data class Badminton(
        val bestOf: Int, val pointsTo: Int, val doubles: Boolean
    ) : MatchFormat {
        override fun toServerMap() = mapOf(
            "kind" to "badminton", "bestOf" to bestOf, "pointsTo" to pointsTo,
            "doubles" to doubles
        )
        /**
         * For example, bestOf 3, pointsTo 21 and doubles true give "Doubles · best of 3 to 21";
         * bestOf 1 reads "one game" instead.
         */
        override val summaryLine get() =
            "${if (doubles) "Doubles" else "Singles"} · " +
            "${if (bestOf == 1) "one game" else "best of $bestOf"} to $pointsTo"
    }

    data class Football(val halves: Int, val halfLengthMin: Int) : MatchFormat {
        override fun toServerMap() = mapOf(
            "kind" to "football", "halves" to halves, "halfLengthMin" to halfLengthMin
        )
        override val summaryLine get() = "$halves × $halfLengthMin min"
    }

    data class Tennis(val bestOf: Int, val gamesTo: Int) : MatchFormat {
        override fun toServerMap() = mapOf(
            "kind" to "tennis", "bestOf" to bestOf, "gamesTo" to gamesTo
        )
        override val summaryLine get() = "best of $bestOf sets to $gamesTo games"
    }

    /** Sets played to a points target; [sport] is sent as the kind. */
    data class Rally(val sport: String, val bestOf: Int, val pointsTo: Int) : MatchFormat {
        /**
         * Kind is the sport string exactly as given, with no check against the fixed kinds the
         * other variants use.
         */
        override fun toServerMap() = mapOf(
            "kind" to sport, "bestOf" to bestOf, "pointsTo" to pointsTo
        )
        override val summaryLine get() =
            "${if (bestOf == 1) "one set" else "best of $bestOf"} to $pointsTo"
    }

    /** N timed periods; [sport] is sent as the kind. */
    data class Periods(
        val sport: String, val periods: Int, val periodLengthMin: Int
    ) : MatchFormat {
        override fun toServerMap() = mapOf(
            "kind" to sport, "periods" to periods, "periodLengthMin" to periodLengthMin
        )
        override val summaryLine get() = "$periods x $periodLengthMin min"
    }
}
