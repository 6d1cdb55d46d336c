/*
 * Renders one HistoricalExerciseSession in three lines: the date with an optional trophy, every
 * set as weight × reps, and the session's summary figures. All figures come precomputed on the
 * session and are only formatted through formatWeightClean, so 100.0 shows as "100". Only the
 * labels follow isAr; "e1RM" and "kg" stay English.
 */
package com.selvovel.fitbnr.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.selvovel.fitbnr.ui.theme.NeonCyan
import com.selvovel.fitbnr.ui.theme.NeonLime
import com.selvovel.fitbnr.ui.theme.TextPrimary
import com.selvovel.fitbnr.ui.theme.TextSecondary

/** One past session of an exercise: its date, sets, best estimated 1RM and volume; the best is marked. */
@Composable
internal fun HistorySessionDetails(session: HistoricalExerciseSession, isBest: Boolean, isAr: Boolean) {
    Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Row {
            Text(session.dateString, color = TextPrimary, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            // Whether this session is the best one is decided by the caller; this composable only
            // shows the mark.
            if (isBest) Text(if (isAr) "🏆 أفضل رقم" else "🏆 BEST", color = NeonLime, fontWeight = FontWeight.Black)
        }
        // Sets of 60.0×10 and 62.5×8 read "60kg × 10 • 62.5kg × 8".
        Text(
            session.exerciseLog.sets.joinToString(" • ") { "${formatWeightClean(it.weightKg)}kg × ${it.reps}" },
            color = TextSecondary, style = MaterialTheme.typography.bodySmall
        )
        Text(
            "e1RM ${formatWeightClean(session.best1Rm)} kg • ${if (isAr) "أقصى وزن" else "Max"} ${formatWeightClean(session.maxWeight)} kg • " +
                "${if (isAr) "الحجم" else "Volume"} ${formatWeightClean(session.totalVolume)} kg",
            color = NeonCyan, style = MaterialTheme.typography.bodySmall
        )
    }
}
