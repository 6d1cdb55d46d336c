/*
 * Renders one exercise-history row: it takes the session at the given index, checks it against the
 * best 1RM, and shows its details in a rounded card whose border colour marks a best session.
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
import com.selvovel.fitbnr.ui.theme.DarkBorder
import com.selvovel.fitbnr.ui.theme.DarkSurfaceElevated
import com.selvovel.fitbnr.ui.theme.NeonLime

/**
 * Because the check uses >=, every session tied with best1Rm is highlighted. For example, best
 * 100.0 marks all sessions at 100.0. A session at 0 is never highlighted.
 */
@Composable
internal fun LazyItemScope.HistorySessionItem(
    items: List<HistoricalExerciseSession>,
    index: Int,
    best1Rm: Double,
    isAr: Boolean
) {
    // Throws if index is outside items.
    val session = items[index]
    // A session with a positive 1RM that reaches the overall best gets a highlighted border
    val isBest = session.best1Rm > 0 && session.best1Rm >= best1Rm
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = DarkSurfaceElevated,
        border = BorderStroke(1.dp, if (isBest) NeonLime.copy(alpha = 0.6f) else DarkBorder)
    ) {
        // The same isBest flag is passed on, so the border and the details agree.
        HistorySessionDetails(session, isBest, isAr)
    }
}
