/*
 * Draws one list entry as a full-width surface with a 14dp rounded shape and a 1dp dark border,
 * holding a one-rep-max result row. The row is read from the list given at construction, using the
 * index passed to invoke.
 */
package com.selvovel.fitbnr.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.selvovel.fitbnr.data.util.OneRmPercentageRow
import com.selvovel.fitbnr.ui.theme.DarkBackground as darkBackground
import com.selvovel.fitbnr.ui.theme.DarkBorder as darkBorder

internal class OneRepMaxItemContent(
    private val items: List<Any?>,
    private val isAr: Boolean,
) {
    @Composable
    fun invoke(
        lazyItemScope: LazyItemScope,
        index: Int,
    ) {
        // Every entry must be a OneRmPercentageRow: any other type throws ClassCastException, and
        // an out-of-range index throws.
        val row = items[index] as OneRmPercentageRow
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(14.dp),
            color = darkBackground,
            border = BorderStroke(1.dp, darkBorder),
        ) {
            // isAr is passed through unchanged from the constructor.
            OneRepMaxResultRow(row = row, isAr = isAr)
        }
    }
}
