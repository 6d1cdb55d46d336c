/*
 * Exposes meal logging as a (MealMacros) -> Unit value, so callers invoke it like a lambda.
 */
package com.selvovel.fitbnr.ui.screens.home

import com.selvovel.fitbnr.data.model.MealMacros
import com.selvovel.fitbnr.viewmodel.HomeViewModel

/** Delegates meal logging to HomeViewModel. */
internal class LogMealAction(
    private val viewModel: HomeViewModel,
) : (MealMacros) -> Unit {
    override fun invoke(meal: MealMacros) {
        // Passes the meal on unchanged; nothing is kept here.
        viewModel.logMeal(meal)
    }
}
