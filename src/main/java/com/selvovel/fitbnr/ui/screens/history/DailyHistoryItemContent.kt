package com.selvovel.fitbnr.ui.screens.history

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.selvovel.fitbnr.data.model.DailyLog

/**
 * Item content for the history list: draws a [DailyLogCard] for each log, marking the first row
 * as the most recent one.
 */
internal class DailyHistoryItemContent(
    private val items: List<DailyLog>,
    private val isAr: Boolean
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        DailyLogCard(
            log = items[index],
            isAr = isAr,
            isMostRecent = index == 0
        )
    }
}
