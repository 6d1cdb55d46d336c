/*
 * Immutable record of one trained exercise: date, timestamp, top weight, sets, reps.
 */
package com.selvovel.fitbnr.data.util

data class MuscleTrainedExercise(
    val exerciseName: String,
    val dateStr: String,
    val timestamp: Long,
    val maxWeightKg: Double,
    val totalSets: Int,
    val repsRange: String
)
