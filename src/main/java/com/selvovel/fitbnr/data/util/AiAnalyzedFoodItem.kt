/*
 * Describes one food by its weight and per-100g nutrient values, and works out whole-number totals
 * each time a total is read.
 */
package com.selvovel.fitbnr.data.util

import java.util.UUID
import kotlin.math.roundToInt

data class AiAnalyzedFoodItem(
    val id: String = UUID.randomUUID().toString(),
    val name: String,
    val grams: Int,
    val caloriesPer100g: Double,
    val proteinPer100g: Double,
    val carbsPer100g: Double,
    val fatsPer100g: Double
) {
    /**
     * Each total scales its per-100g value by grams floored at zero, rounds, then floors at zero;
     * e.g. 150 g at 52.0 kcal gives 1.5 × 52 = 78, and a negative per-100g value gives 0.
     */
    val calories: Int
        get() = (grams.coerceAtLeast(0) / 100.0 * caloriesPer100g).roundToInt().coerceAtLeast(0)

    val proteinGrams: Int
        get() = (grams.coerceAtLeast(0) / 100.0 * proteinPer100g).roundToInt().coerceAtLeast(0)

    val carbsGrams: Int
        get() = (grams.coerceAtLeast(0) / 100.0 * carbsPer100g).roundToInt().coerceAtLeast(0)

    val fatsGrams: Int
        get() = (grams.coerceAtLeast(0) / 100.0 * fatsPer100g).roundToInt().coerceAtLeast(0)
}
