package com.selvovel.fitbnr.data.util

import android.graphics.Bitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt

/**
 * Meal analysis behind the nutrition screens. No AI model can be had here, so a meal is estimated
 * from its text with the offline [NutritionAiParser] food table, one item per recognised food.
 */
object AiNutritionManager {
    private const val PROVIDER = "Offline estimate (FitBNR food table)"

    suspend fun parse(text: String): Result<AiAnalysisResult> = withContext(Dispatchers.Default) {
        runCatching {
            // Each item keeps the grams the parser weighed, so the items, the meal and its totals agree.
            val (meal, weighed) = NutritionAiParser.parseWeighed(text)
            val items = weighed.map { (food, grams) ->
                AiAnalyzedFoodItem(
                    name = food.aliases.first(),
                    grams = grams.roundToInt(),
                    caloriesPer100g = food.caloriesPer100g,
                    proteinPer100g = food.proteinPer100g,
                    carbsPer100g = food.carbsPer100g,
                    fatsPer100g = food.fatsPer100g
                )
            }
            require(items.isNotEmpty()) { "No known food found in \"${text.trim().take(45)}\"." }
            AiAnalysisResult(mealMacros = meal, provider = PROVIDER, isEstimated = true, items = items)
        }
    }

    /** No image model exists here either, so the photo's description is read as above. */
    suspend fun parseWithImage(bitmap: Bitmap, description: String): Result<AiAnalysisResult> = parse(description)
}
