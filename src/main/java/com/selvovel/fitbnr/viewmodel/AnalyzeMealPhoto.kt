package com.selvovel.fitbnr.viewmodel

/**
 * Analyze a meal photo together with a text description.
 * Reports the detected nutrition through the callback.
 *
 * @param bitmap Camera photo bitmap
 * @param description Text description of the meal
 * @param onResult Receives the AiAnalysisResult, or an error message
 */
suspend fun analyzeMealPhotoTask(
    bitmap: android.graphics.Bitmap,
    description: String,
    onResult: (com.selvovel.fitbnr.data.util.AiAnalysisResult?, String?) -> Unit
) {
    val result = com.selvovel.fitbnr.data.util.AiNutritionManager.parseWithImage(bitmap, description)
    // Exactly one callback argument is non-null; a failure without a localized message gets a
    // fixed fallback text.
    result  // forward the Result<AiAnalysisResult>
        .onSuccess { onResult(it, null) }
        .onFailure { onResult(null, it.localizedMessage ?: "Failed to analyze meal photo") }
}
