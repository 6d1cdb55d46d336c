package com.selvovel.fitbnr.ui.screens.history

import com.selvovel.fitbnr.data.model.DailyLog

/**
 * Content type for a history row: the item is read for its index and no content type is given.
 */
internal class DailyHistoryContentType(
    private val items: List<DailyLog>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        // Null gives every row the same content type; the read still checks the index.
        return null
    }
}
