/*
 * Runs one food lookup through CommunityFoodRepository and writes the outcome into caller-owned
 * Compose state. On success, the macros, item list, source label and cache-hit flag are replaced
 * together. On failure, only errorMessage changes, and earlier results stay in place.
 */
package com.selvovel.fitbnr.ui.screens.main

import androidx.compose.runtime.MutableState

import com.selvovel.fitbnr.data.model.MealMacros
import com.selvovel.fitbnr.data.repository.CommunityFoodRepository
import com.selvovel.fitbnr.data.util.AiAnalyzedFoodItem

internal suspend fun resolveNutritionFood(
    repository: CommunityFoodRepository,
    searchInput: MutableState<String>,
    searchResult: MutableState<MealMacros?>,
    editableFoodItems: MutableState<List<AiAnalyzedFoodItem>>,
    sourceLabel: MutableState<String?>,
    isCacheHit: MutableState<Boolean>,
    isAr: Boolean,
    errorMessage: MutableState<String>,
    isSearching: MutableState<Boolean>
) {
    // The Arabic or English fallback text is used only when the error carries no localized message
    // of its own.
    repository.resolveFood(searchInput.value).fold(
        onSuccess = { result ->
            searchResult.value = result.macros
            editableFoodItems.value = result.items
            sourceLabel.value = result.source
            isCacheHit.value = result.isFromDatabase
        },
        onFailure = { error ->
            val fallback = if (isAr) "فشل العثور على المكونات" else "Failed to resolve food."
            errorMessage.value = error.localizedMessage ?: fallback
        }
    )
    // Reached after either branch, so the searching flag is cleared whether the lookup succeeded
    // or failed.
    isSearching.value = false
}
