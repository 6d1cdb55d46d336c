package com.selvovel.fitbnr.ui.screens.home

import com.selvovel.fitbnr.viewmodel.HomeViewModel

/** Checks for app updates through HomeViewModel. */
internal class CheckAppUpdatesAction(
    private val viewModel: HomeViewModel,
) : () -> Unit {
    /**
     * Each call reaches checkAppUpdates; this class adds no throttling or caching.
     */
    override fun invoke() {
        viewModel.checkAppUpdates()
    }
}
