package com.selvovel.fitbnr.data.util

import android.graphics.Bitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Meal analysis behind the nutrition screens. No AI model can be had here, so a meal is estimated
 * from its text with the offline [NutritionAiParser] food table, one item per recognised food.
 */
object AiNutritionManager {
    private const val PROVIDER = "Offline estimate (FitBNR food table)"

    // The parser's summary parts: "150g chicken breast" or "2 eggs of egg".
    private val gramsPart = Regex("""^(\d+)g (.+)$""")
    private val unitsPart = Regex("""^(\d+) \S+ of (.+)$""")

    suspend fun parse(text: String): Result<AiAnalysisResult> = withContext(Dispatchers.Default) {
        runCatching {
            val meal = NutritionAiParser.parse(text)
            val items = meal.label.split(" + ").mapNotNull { part ->
                val grams = gramsPart.find(part)
                val units = unitsPart.find(part)
                val alias = (grams ?: units)?.groupValues?.get(2) ?: return@mapNotNull null
                val food = NutritionAiParser.FOOD_DATABASE.firstOrNull { it.aliases.first() == alias } ?: return@mapNotNull null
                AiAnalyzedFoodItem(
                    name = alias,
                    grams = grams?.groupValues?.get(1)?.toInt()
                        ?: (units!!.groupValues[1].toInt() * food.defaultGrams).toInt(),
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
