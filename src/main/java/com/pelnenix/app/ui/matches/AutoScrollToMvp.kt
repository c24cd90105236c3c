/*
 * Once finished, animates to page 4 unless the reader already chose a tab.
 */
package com.pelnenix.app.ui.matches

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState

private suspend fun autoScrollToMvp(
    finished: Boolean,
    pagerState: PagerState,
    readerChoseTab: MutableState<Boolean>,
    autoDriven: MutableState<Boolean>,
) {
    if (finished && !readerChoseTab.value && pagerState.currentPage != 4) {
        // Marked first so the resulting settle isn't read as a reader choice.
        autoDriven.value = true
        pagerState.animateScrollToPage(4)
    }
}
