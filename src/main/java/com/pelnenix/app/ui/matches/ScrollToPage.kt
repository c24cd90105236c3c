/*
 * Animates the pager to the given page index, suspending until done.
 */
package com.pelnenix.app.ui.matches

import androidx.compose.foundation.pager.PagerState

private suspend fun scrollToPage(pagerState: PagerState, index: Int) {
    pagerState.animateScrollToPage(index)
}
