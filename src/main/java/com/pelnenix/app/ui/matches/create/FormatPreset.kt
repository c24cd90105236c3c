package com.pelnenix.app.ui.matches.create

/**
 * A quick-pick format chip. Applying it sets the format and, when
 * [playersPerSide] is non-null, the players per side as well.
 * `playersPerSide == null` means "don't touch players-per-side".
 */
data class FormatPreset(
    val label: String,
    val sub: String,
    val format: MatchFormat,
    val playersPerSide: Int? = null,
) {
    fun matches(draft: CreateMatchDraft): Boolean {
        val current = draft.format
        // Cricket presets match on overs alone, whatever ball is chosen.
        val sameFormat = if (format is MatchFormat.Cricket && current is MatchFormat.Cricket) {
            current.overs == format.overs
        } else {
            current == format
        }
        // A null playersPerSide matches any draft value, just as apply leaves it untouched.
        return sameFormat &&
            (playersPerSide == null || draft.playersPerSide == playersPerSide)
    }

    /**
     * After apply, matches is true for the same draft, since cricket matching ignores the kept
     * ball.
     */
    fun apply(draft: CreateMatchDraft) {
        // Keep the current ball when switching between cricket formats.
        draft.format = if (format is MatchFormat.Cricket && draft.format is MatchFormat.Cricket) {
            format.copy(ball = draft.ball)
        } else {
            // Leaving a non-cricket format takes the preset whole, including its own cricket ball.
            format
        }
        playersPerSide?.let { draft.playersPerSide = it }
    }
}
