/*
 * Holds the nutrition form inputs, the goal computed from them, and the loading, saving and error
 * flags as one immutable value.
 */
package com.selvovel.fitbnr.viewmodel

import com.selvovel.fitbnr.data.model.ActivityLevel
import com.selvovel.fitbnr.data.model.FitnessGoal
import com.selvovel.fitbnr.data.model.NutritionGoal
import com.selvovel.fitbnr.data.util.NutritionCalculator

/**
 * The default calculatedGoal repeats the default inputs as literal arguments, so changing any
 * default above needs the same change here to keep them matching.
 */
data class NutritionUiState(
    val weightKg: Double = 74.0,
    val heightCm: Int = 178,
    val age: Int = 24,
    val gender: String = "Male",
    val selectedActivityLevel: ActivityLevel = ActivityLevel.MODERATELY_ACTIVE,
    val selectedFitnessGoal: FitnessGoal = FitnessGoal.MAINTAIN,
    val calculatedGoal: NutritionGoal = NutritionCalculator.calculateNutritionGoal(
        74.0, 178, 24, "Male", ActivityLevel.MODERATELY_ACTIVE, FitnessGoal.MAINTAIN
    ),
    val isLoading: Boolean = false,
    val isSaving: Boolean = false,
    val errorMessage: String? = null
)
