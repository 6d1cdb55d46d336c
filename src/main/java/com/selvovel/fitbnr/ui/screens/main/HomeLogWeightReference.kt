/*
 * Adapts HomeViewModel.logWeight into a (Double, Long) -> Unit function, passing both arguments
 * through unchanged and in the same order.
 */
package com.selvovel.fitbnr.ui.screens.main

import com.selvovel.fitbnr.viewmodel.HomeViewModel

private class HomeLogWeightReference(
    private val receiver: HomeViewModel
) : (Double, Long) -> Unit {
    override fun invoke(weightKg: Double, loggedAtMillis: Long) = receiver.logWeight(weightKg, loggedAtMillis)
}
