/*
 * Adapts HomeViewModel.deleteMeal into a (String) -> Unit function that forwards the given meal id
 * unchanged.
 */
package com.selvovel.fitbnr.ui.screens.main

import com.selvovel.fitbnr.viewmodel.HomeViewModel

internal class HomeDeleteMealReference(
    private val receiver: HomeViewModel
) : (String) -> Unit {
    override fun invoke(mealId: String) = receiver.deleteMeal(mealId)
}
