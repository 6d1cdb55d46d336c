/*
 * Binds a catalog exercise to the quick-log callback; invoking the instance forwards that exercise
 * unchanged.
 */
package com.selvovel.fitbnr.ui.screens.main

import com.selvovel.fitbnr.ui.components.ExerciseCatalogItem

internal class QuickLogExerciseAction(
    private val onQuickLogExercise: (ExerciseCatalogItem) -> Unit,
    private val ex: ExerciseCatalogItem,
) : () -> Unit {
    override fun invoke() {
        onQuickLogExercise(ex)
    }
}
