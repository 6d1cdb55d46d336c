package com.selvovel.fitbnr.ui.screens.home

import com.selvovel.fitbnr.viewmodel.HomeViewModel

/** Logs a weight reading with its timestamp through HomeViewModel. */
internal class LogWeightAction(
    private val viewModel: HomeViewModel,
) : (Double, Long) -> Unit {
    /**
     * Weight and timestamp pass through unchanged; this class checks neither range nor unit.
     */
    override fun invoke(
        weight: Double,
        timestamp: Long,
    ) {
        viewModel.logWeight(weight, timestamp)
    }
}
