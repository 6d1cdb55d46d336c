/*
 * Holds meal macros, a provider name, an estimate flag (default false) and any analyzed food
 * items.
 */
package com.selvovel.fitbnr.data.util

import com.selvovel.fitbnr.data.model.MealMacros

data class AiAnalysisResult(
    val mealMacros: MealMacros,
    val provider: String,
    val isEstimated: Boolean = false,
    val items: List<AiAnalyzedFoodItem> = emptyList()
)
