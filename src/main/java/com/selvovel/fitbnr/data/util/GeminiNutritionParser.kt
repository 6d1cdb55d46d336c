package com.selvovel.fitbnr.data.util

import com.selvovel.fitbnr.data.model.MealMacros

/**
 * Delegates to [AiNutritionManager] and returns only the meal macros.
 */
object GeminiNutritionParser {
    suspend fun parse(foodText: String): Result<MealMacros> {
        // A failure passes through unchanged; only a success is mapped to its meal macros.
        return AiNutritionManager.parse(foodText).map { it.mealMacros }
    }
}
