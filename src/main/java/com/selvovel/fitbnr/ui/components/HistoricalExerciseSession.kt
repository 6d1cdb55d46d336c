/*
 * Wraps one dated exercise log and recomputes per-session stats from its sets on every access.
 */
package com.selvovel.fitbnr.ui.components

import com.selvovel.fitbnr.data.model.WorkoutExerciseLog
import com.selvovel.fitbnr.data.util.ProgressiveOverloadManager

data class HistoricalExerciseSession(
    val dateString: String,
    val timestamp: Long,
    val exerciseLog: WorkoutExerciseLog
) {
    /**
     * Highest estimated one-rep max across all sets, or 0.0 when there are no sets.
     */
    val best1Rm: Double
        get() = exerciseLog.sets.maxOfOrNull { ProgressiveOverloadManager.calculate1RM(it.weightKg, it.reps) } ?: 0.0
    
    val maxWeight: Double
        get() = exerciseLog.sets.maxOfOrNull { it.weightKg } ?: 0.0
    
    val totalVolume: Double
        get() = exerciseLog.sets.sumOf { it.weightKg * it.reps }
}
