/*
 * Holds looked-up macros, a source label, a database-origin flag and analysed items, which default
 * to empty.
 */
package com.selvovel.fitbnr.data.repository

import com.selvovel.fitbnr.data.model.MealMacros
import com.selvovel.fitbnr.data.util.AiAnalyzedFoodItem

data class FoodSearchResult(
    val macros: MealMacros,
    val source: String,
    val isFromDatabase: Boolean,
    val items: List<AiAnalyzedFoodItem> = emptyList()
)
