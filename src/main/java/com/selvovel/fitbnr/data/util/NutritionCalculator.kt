/*
 * Turns body measurements, activity level and fitness goal into daily calorie, macronutrient and
 * water targets. calculateNutritionGoal chains the steps: BMR, then TDEE by activity multiplier,
 * then the goal adjustment, then protein, fat and finally carbs, which take the calories left
 * over. Each stage clamps values to floors so extreme or zero inputs still give usable numbers.
 */
package com.selvovel.fitbnr.data.util

import com.selvovel.fitbnr.data.model.ActivityLevel
import com.selvovel.fitbnr.data.model.FitnessGoal
import com.selvovel.fitbnr.data.model.NutritionGoal
import java.util.Locale
import kotlin.math.roundToInt

object NutritionCalculator {
    /**
     * Example: 70 kg, 175 cm, age 30, male gives 700 + 1093.75 - 150 + 5 = 1648.75, rounded to
     * 1649; weight below 30, height below 100 or age below 12 is raised first.
     */
    fun calculateBmr(weightKg: Double, heightCm: Int, age: Int, gender: String): Int {
        val safeWeight = weightKg.coerceAtLeast(30.0)
        val safeHeight = heightCm.coerceAtLeast(100).toDouble()
        val safeAge = age.coerceAtLeast(12)
        // Any gender string other than Female, compared case-insensitively, gets the +5 offset.
        val genderOffset = if (gender.equals("Female", ignoreCase = true)) -161.0 else 5.0
        val bmr = (10.0 * safeWeight) + (6.25 * safeHeight) - (5.0 * safeAge.toDouble()) + genderOffset
        return bmr.roundToInt().coerceAtLeast(800)
    }

    fun calculateTdee(bmr: Int, activityLevel: ActivityLevel): Int {
        return (bmr * activityLevel.multiplier).roundToInt()
    }

    fun calculateNutritionGoal(
        weightKg: Double,
        heightCm: Int,
        age: Int,
        gender: String,
        activityLevel: ActivityLevel,
        goal: FitnessGoal
    ): NutritionGoal {
        val bmr = calculateBmr(weightKg.coerceAtLeast(35.0), heightCm, age, gender)
        val tdee = calculateTdee(bmr, activityLevel)
        val targetCalories = (tdee + goal.calorieAdjustment).coerceAtLeast(1200)

        // Protein: 2.0g per kg of body weight
        val proteinGrams = (weightKg.coerceAtLeast(35.0) * 2.0).roundToInt()
        val proteinCalories = proteinGrams * 4

        // Fats: 25% of total calories
        val fatCalories = (targetCalories * 0.25).roundToInt()
        val fatGrams = (fatCalories / 9.0).roundToInt().coerceAtLeast(25)

        // Carbs: fill remaining calories
        val carbCalories = (targetCalories - proteinCalories - fatGrams * 9).coerceAtLeast(100)
        val carbGrams = (carbCalories / 4.0).roundToInt().coerceAtLeast(30)

        // Water: 35ml per kg of body weight
        val waterLiters = weightKg.coerceAtLeast(35.0) * 0.035

        return NutritionGoal(
            bmr = bmr,
            tdee = tdee,
            targetCalories = targetCalories,
            proteinGrams = proteinGrams,
            carbsGrams = carbGrams,
            fatsGrams = fatGrams,
            waterLiters = String.format(Locale.US, "%.1f", waterLiters).toDoubleOrNull() ?: 2.5,
            activityLevel = activityLevel.name,
            fitnessGoal = goal.name,
            updatedAt = System.currentTimeMillis()
        )
    }
}
