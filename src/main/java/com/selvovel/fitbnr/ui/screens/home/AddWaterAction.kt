package com.selvovel.fitbnr.ui.screens.home

import com.selvovel.fitbnr.viewmodel.HomeViewModel

/** Adds water to today's intake through HomeViewModel. */
internal class AddWaterAction(
    private val viewModel: HomeViewModel,
) : (Int) -> Unit {
    /**
     * The amount is forwarded as given; zero or negative values are not rejected here.
     */
    override fun invoke(amount: Int) {
        viewModel.addWater(amount)
    }
}
