/*
 * Adapts HomeViewModel.logMeal into a (MealMacros) -> Unit function, forwarding each meal value to
 * the view model as given.
 */
package com.selvovel.fitbnr.ui.screens.main

import com.selvovel.fitbnr.data.model.MealMacros
import com.selvovel.fitbnr.viewmodel.HomeViewModel

private class HomeLogMealReference(
    private val receiver: HomeViewModel
) : (MealMacros) -> Unit {
    override fun invoke(meal: MealMacros) = receiver.logMeal(meal)
}
