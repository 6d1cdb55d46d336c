package com.selvovel.fitbnr.ui.screens.home

import com.selvovel.fitbnr.viewmodel.HomeViewModel

/** Ends the day through HomeViewModel, passing on the given callback. */
internal class EndDayAction(
    private val viewModel: HomeViewModel,
) : (() -> Unit) -> Unit {
    /**
     * The callback is handed on, not called here; endDay decides when it runs.
     */
    override fun invoke(onDayEnded: () -> Unit) {
        viewModel.endDay(onDayEnded)
    }
}
