package com.selvovel.fitbnr.viewmodel

import android.graphics.Bitmap
import com.selvovel.fitbnr.data.util.AiAnalysisResult
import com.selvovel.fitbnr.data.util.AiNutritionManager

/**
 * Analyze a meal photo together with a text description.
 * Reports the detected nutrition through the callback.
 *
 * @param bitmap Camera photo bitmap
 * @param description Text description of the meal
 * @param onResult Receives the AiAnalysisResult, or an error message
 */
suspend fun analyzeMealPhotoTask(
    bitmap: Bitmap,
    description: String,
    onResult: (AiAnalysisResult?, String?) -> Unit
) {
    // Exactly one callback argument is non-null; a failure without a localized message gets a
    // fixed fallback text.
    AiNutritionManager.parseWithImage(bitmap, description)
        .onSuccess { onResult(it, null) }
        .onFailure { onResult(null, it.localizedMessage ?: "Failed to analyze meal photo") }
}
