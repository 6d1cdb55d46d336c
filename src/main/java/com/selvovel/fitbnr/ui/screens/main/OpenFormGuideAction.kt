/*
 * Binds one catalog exercise to the form guide callback; invoking it passes that exercise.
 */
package com.selvovel.fitbnr.ui.screens.main

import com.selvovel.fitbnr.ui.components.ExerciseCatalogItem

internal class OpenFormGuideAction(
    private val onOpenFormGuide: (ExerciseCatalogItem) -> Unit,
    private val ex: ExerciseCatalogItem,
) : () -> Unit {
    override fun invoke() {
        onOpenFormGuide(ex)
    }
}
