/*
 * Describes a workout routine and its planned exercises for Firestore storage.
 */
package com.selvovel.fitbnr.data.model

import com.google.firebase.firestore.IgnoreExtraProperties
import java.util.UUID

/**
 * Building one without an id draws a fresh random UUID, and createdAt defaults to the current
 * time.
 */
@IgnoreExtraProperties
data class WorkoutRoutine(
    val id: String = UUID.randomUUID().toString(),
    val title: String = "",
    val titleAr: String = "",
    val badgeCode: String = "FT",
    val accentHex: Long = 0xFF1FD195L,
    val isCustom: Boolean = true,
    val exercises: List<WorkoutRoutineExercise> = emptyList(),
    val createdAt: Long = System.currentTimeMillis()
)
