package com.selvovel.fitbnr.data.model

import com.google.firebase.firestore.IgnoreExtraProperties

/**
 * One set of a logged exercise. Defaults give Firestore a no-argument constructor.
 */
@IgnoreExtraProperties
data class WorkoutSet(
    val weightKg: Double = 0.0,
    val reps: Int = 0,
    val isCompleted: Boolean = false
)
