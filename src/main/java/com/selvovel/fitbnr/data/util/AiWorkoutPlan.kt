/*
 * Pairs a workout routine with a summary and coach tips, each kept as separate Ar and En fields.
 */
package com.selvovel.fitbnr.data.util

import com.selvovel.fitbnr.data.model.WorkoutRoutine

data class AiWorkoutPlan(
    val routine: WorkoutRoutine,
    val summaryAr: String,
    val summaryEn: String,
    val coachTipsAr: List<String>,
    val coachTipsEn: List<String>
)
