/*
 * Holds a user's daily nutrition targets as a Firestore-mapped data class; every field has a
 * default, and updatedAt takes the creation time.
 */
package com.selvovel.fitbnr.data.model

import com.google.firebase.firestore.IgnoreExtraProperties

@IgnoreExtraProperties
data class NutritionGoal(
    val bmr: Int = 0,
    val tdee: Int = 0,
    val targetCalories: Int = 2000,
    val proteinGrams: Int = 140,
    val carbsGrams: Int = 220,
    val fatsGrams: Int = 55,
    val waterLiters: Double = 2.5,
    val activityLevel: String = "MODERATELY_ACTIVE",
    val fitnessGoal: String = "MAINTAIN",
    val updatedAt: Long = System.currentTimeMillis()
)
