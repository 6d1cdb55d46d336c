/*
 * Holds the day's running macro totals and their meals, mapped to and from Firestore.
 */
package com.selvovel.fitbnr.data.model

import com.google.firebase.firestore.IgnoreExtraProperties

/**
 * The all-default parameters provide Firestore's required no-argument constructor.
 */
@IgnoreExtraProperties
data class DailyNutritionState(
    val calories: Int = 0,
    val proteinGrams: Int = 0,
    val carbsGrams: Int = 0,
    val fatsGrams: Int = 0,
    val updatedAt: Long = 0,
    val meals: List<MealMacros> = emptyList()
)
