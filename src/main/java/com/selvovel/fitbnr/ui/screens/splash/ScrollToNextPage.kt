/*
 * Animates a pager one page forward; it suspends, so call it from a coroutine.
 */
package com.selvovel.fitbnr.ui.screens.splash

import androidx.compose.foundation.pager.PagerState

internal suspend fun scrollToNextPage(pagerState: PagerState) {
    pagerState.animateScrollToPage(pagerState.currentPage + 1)
}
