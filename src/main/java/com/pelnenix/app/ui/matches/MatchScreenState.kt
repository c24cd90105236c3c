package com.pelnenix.app.ui.matches

/**
 * UI state for the match screen.
 */
sealed class MatchScreenState {
    /**
     * Loading and Empty carry no data, so each is a singleton.
     */
    object Loading : MatchScreenState()
    data class Success(val data: MatchUiState) : MatchScreenState()
    data class Error(val message: String) : MatchScreenState()
    object Empty : MatchScreenState()
}
