/*
 * Records one exercise done in a session, with its sets, in a shape that maps to a Firestore
 * document.
 */
package com.selvovel.fitbnr.data.model

import com.google.firebase.firestore.IgnoreExtraProperties
import java.util.UUID

/**
 * Every property has a default, which gives the no-argument constructor that Firestore mapping
 * needs.
 */
@IgnoreExtraProperties
data class WorkoutExerciseLog(
    val id: String = UUID.randomUUID().toString(),
    val exerciseName: String = "",
    val exerciseCategory: String = "Chest",
    val assetKey: String = "",
    val sets: List<WorkoutSet> = emptyList(),
    val timestamp: Long = System.currentTimeMillis()
)
