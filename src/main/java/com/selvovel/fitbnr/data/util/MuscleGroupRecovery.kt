/*
 * Immutable snapshot of one muscle group's recovery, with bilingual names and status, percent and
 * hour counts, last-trained time and recent exercises.
 */
package com.selvovel.fitbnr.data.util

data class MuscleGroupRecovery(
    val id: String,
    val nameEn: String,
    val nameAr: String,
    val categoryKeys: List<String>,
    val recoveryPercent: Int,
    val hoursElapsed: Int,
    val hoursRemaining: Int,
    val lastTrainedTimestamp: Long,
    val lastTrainedDateStr: String,
    val statusEn: String,
    val statusAr: String,
    val isReadyToTrain: Boolean,
    val recentExercises: List<MuscleTrainedExercise> = emptyList()
)
