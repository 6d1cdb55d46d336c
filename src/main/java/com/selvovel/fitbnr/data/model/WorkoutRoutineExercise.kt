/*
 * Holds one planned exercise in a routine, with its target sets, target reps and starting weight.
 */
package com.selvovel.fitbnr.data.model

import com.google.firebase.firestore.IgnoreExtraProperties
import java.util.UUID

/**
 * When a document is read, fields with no matching property are ignored.
 */
@IgnoreExtraProperties
data class WorkoutRoutineExercise(
    val id: String = UUID.randomUUID().toString(),
    val exerciseName: String = "",
    val exerciseNameAr: String = "",
    val assetKey: String = "",
    val category: String = "Chest",
    val targetSets: Int = 3,
    val targetReps: Int = 10,
    val defaultWeightKg: Double = 20.0
)
