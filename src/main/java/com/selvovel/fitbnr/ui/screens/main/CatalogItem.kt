/*
 * Renders the catalog entry at a given index as a list card. Both callbacks are wrapped in action
 * objects bound to that entry, so each callback receives the entry read for this index; isAr
 * passes through unchanged.
 */
package com.selvovel.fitbnr.ui.screens.main

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.selvovel.fitbnr.ui.components.ExerciseCatalogItem

internal class CatalogItem(
    private val items: List<ExerciseCatalogItem>,
    private val isAr: Boolean,
    private val onOpenFormGuide: (ExerciseCatalogItem) -> Unit,
    private val onQuickLogExercise: (ExerciseCatalogItem) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        CatalogExerciseListCard(
            entry = item,
            isAr = isAr,
            onOpenFormGuide = OpenFormGuideAction(onOpenFormGuide, item),
            onQuickLog = QuickLogExerciseAction(onQuickLogExercise, item),
        )
    }
}
