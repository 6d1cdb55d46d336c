/*
 * Records one workout session together with its exercise logs.
 */
package com.selvovel.fitbnr.data.model

import com.google.firebase.firestore.IgnoreExtraProperties
import java.util.UUID

/**
 * durationSeconds is a separate value and is not worked out from the two timestamps, which both
 * default to the time of construction.
 */
@IgnoreExtraProperties
data class WorkoutSessionLog(
    val id: String = UUID.randomUUID().toString(),
    val programId: String = "",
    val programName: String = "",
    val startTimeMillis: Long = System.currentTimeMillis(),
    val endTimeMillis: Long = System.currentTimeMillis(),
    val durationSeconds: Int = 0,
    val exercises: List<WorkoutExerciseLog> = emptyList()
)
