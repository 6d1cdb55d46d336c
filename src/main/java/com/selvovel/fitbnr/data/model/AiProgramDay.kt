/*
 * Pairs one numbered program day, named in two languages, with its routine.
 */
package com.selvovel.fitbnr.data.model

data class AiProgramDay(
    val dayNumber: Int,
    val dayNameEn: String,
    val dayNameAr: String,
    val focusMuscleEn: String,
    val focusMuscleAr: String,
    val routine: WorkoutRoutine
)
