package com.selvovel.fitbnr.ui.screens.home

import com.selvovel.fitbnr.viewmodel.HomeViewModel

/** Logs creatine for today through HomeViewModel. */
internal class LogCreatineAction(
    private val viewModel: HomeViewModel,
) : () -> Unit {
    /**
     * Takes no date, and every call reaches logCreatineToday again without deduplication.
     */
    override fun invoke() {
        viewModel.logCreatineToday()
    }
}
