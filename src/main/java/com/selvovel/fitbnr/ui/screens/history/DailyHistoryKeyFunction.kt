package com.selvovel.fitbnr.ui.screens.history

import com.selvovel.fitbnr.data.model.DailyLog

/**
 * Maps a row index to the key that [key] produces for the item at that index.
 */
internal class DailyHistoryKeyFunction(
    private val key: (index: Int, item: DailyLog) -> Any,
    private val items: List<DailyLog>
) : (Int) -> Any {
    /**
     * The index must lie within items, or the lookup throws.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
