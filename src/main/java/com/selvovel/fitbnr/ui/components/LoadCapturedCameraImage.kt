/*
 * Decodes a camera capture file into a bitmap through decodeBitmapSafely. It first clears the
 * earlier error, analysis and items, then stores either the bitmap or a localized error message in
 * Compose state.
 */
package com.selvovel.fitbnr.ui.components

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.selvovel.fitbnr.data.util.AiAnalysisResult
import com.selvovel.fitbnr.data.util.AiAnalyzedFoodItem
import java.io.File

internal suspend fun loadCapturedCameraImage(
    file: File,
    context: Context,
    isAr: Boolean,
    errorMessage: MutableState<String?>,
    analysisResult: MutableState<AiAnalysisResult?>,
    editableItems: MutableState<List<AiAnalyzedFoodItem>>,
    selectedBitmap: MutableState<Bitmap?>
) {
    // Cleared before decoding so no earlier analysis or item list stays paired with the new image.
    errorMessage.value = null
    analysisResult.value = null
    editableItems.value = emptyList()
    val sourceUri = Uri.fromFile(file)
    // The file is wrapped as a file Uri so it goes through the same decoder as gallery picks.
    val decoded = decodeBitmapSafely(context, sourceUri, 1280)
    if (decoded != null) {
        selectedBitmap.value = decoded
    } else {
        // A null result is treated as failure; the message is Arabic when isAr is true and English
        // otherwise.
        errorMessage.value = if (isAr) "تعذر تحميل الصورة الملتقطة." else "Failed to load captured camera image."
    }
}
