/*
 * Holds one day's record for Firestore: eaten macros beside their targets, water, creatine, steps
 * and burned calories, plus the meal and workout lists.
 */
package com.selvovel.fitbnr.data.model

import com.google.firebase.firestore.IgnoreExtraProperties

/**
 * Every parameter has a default, so Kotlin generates the no-argument constructor that Firestore
 * object mapping needs, and stored fields without a matching property are ignored.
 */
@IgnoreExtraProperties
data class DailyLog(
    val dateString: String = "",
    val calories: Int = 0,
    val proteinGrams: Int = 0,
    val carbsGrams: Int = 0,
    val fatsGrams: Int = 0,
    val waterMl: Int = 0,
    val waterTargetMl: Int = 0,
    val calorieTarget: Int = 0,
    val proteinTarget: Int = 0,
    val carbsTarget: Int = 0,
    val fatsTarget: Int = 0,
    val creatineCompleted: Boolean = false,
    val steps: Int = 0,
    val caloriesBurned: Double = 0.0,
    val meals: List<MealMacros> = emptyList(),
    val workouts: List<WorkoutExerciseLog> = emptyList(),
    val workoutSessions: List<WorkoutSessionLog> = emptyList(),
    val savedAt: Long = 0L
)
