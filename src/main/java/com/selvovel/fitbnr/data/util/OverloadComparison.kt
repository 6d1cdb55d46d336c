package com.selvovel.fitbnr.data.util

/**
 * A lightweight data class for comparing the current ongoing set or logged set against
 * your last recorded performance of the same exercise.
 */
data class OverloadComparison(
    val exerciseName: String,
    val previousWeightKg: Double,
    val previousReps: Int,
    val previousVolumeKg: Double, // Sum of Weight x Reps over completed sets
    val previousDateString: String,
    val currentWeightKg: Double,
    val currentReps: Int,
    val currentVolumeKg: Double, // Weight x Reps
    val deltaWeightKg: Double,
    val deltaReps: Int,
    val deltaVolumeKg: Double,
    val isWeightPR: Boolean,
    val isVolumePR: Boolean,
    val suggestedWeightKg: Double,
    val suggestedReps: Int
)
