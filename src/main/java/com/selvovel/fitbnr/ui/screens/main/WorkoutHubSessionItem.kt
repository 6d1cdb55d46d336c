/*
 * Renders the workout session at a list index as a full-width, rounded, bordered card whose body
 * is drawn by WorkoutSessionDetails. First it computes the session's total lifted volume. It then
 * passes that volume on with the time formatter, the share and delete callbacks, and the language
 * flag.
 */
package com.selvovel.fitbnr.ui.screens.main

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.selvovel.fitbnr.data.model.WorkoutSessionLog
import com.selvovel.fitbnr.ui.theme.DarkSurface
import com.selvovel.fitbnr.ui.theme.NeonLime
import java.text.SimpleDateFormat
import kotlin.math.roundToInt

internal class WorkoutHubSessionItem(
    private val items: List<WorkoutSessionLog>,
    private val timeFmt: SimpleDateFormat,
    private val onShareStory: (WorkoutSessionLog) -> Unit,
    private val onDeleteSession: (String) -> Unit,
    private val isAr: Boolean,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val log = items[index]
        // Volume is weightKg times reps, summed as Double over every set of every exercise and
        // rounded only once at the end. For example, sets of 60 × 10 and 62.5 × 8 give 600 + 500 =
        // 1100, and a session with no exercises gives 0.
        val volume = log.exercises.sumOf { exercise ->
            exercise.sets.sumOf { set -> (set.weightKg * set.reps).toDouble() }
        }.roundToInt()
        val shape = RoundedCornerShape(18.dp)
        val containerColor = DarkSurface
        // The 1 dp border uses NeonLime at 45% alpha.
        val border = BorderStroke(width = 1.dp, color = NeonLime.copy(alpha = 0.45f))
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = shape,
            color = containerColor,
            border = border,
        ) {
            WorkoutSessionDetails(
                log = log,
                timeFmt = timeFmt,
                volume = volume,
                onShareStory = onShareStory,
                onDeleteSession = onDeleteSession,
                isAr = isAr,
            )
        }
    }
}
