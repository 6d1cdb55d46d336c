/*
 * Follows the same clear-then-decode flow as the camera loader, but decodes the picked Uri
 * directly and uses a read-failure message instead.
 */
package com.selvovel.fitbnr.ui.components

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.selvovel.fitbnr.data.util.AiAnalysisResult
import com.selvovel.fitbnr.data.util.AiAnalyzedFoodItem

internal suspend fun loadGalleryImage(
    context: Context,
    uri: Uri,
    isAr: Boolean,
    errorMessage: MutableState<String?>,
    analysisResult: MutableState<AiAnalysisResult?>,
    editableItems: MutableState<List<AiAnalyzedFoodItem>>,
    selectedBitmap: MutableState<Bitmap?>
) {
    errorMessage.value = null
    analysisResult.value = null
    editableItems.value = emptyList()
    // A null return is the only failure signal checked here, and on that path selectedBitmap is
    // not assigned.
    val decoded = decodeBitmapSafely(context, uri, 1280)
    if (decoded != null) {
        selectedBitmap.value = decoded
    } else {
        errorMessage.value = if (isAr) "تعذر قراءة الصورة المختارة." else "Failed to read the selected image."
    }
}
