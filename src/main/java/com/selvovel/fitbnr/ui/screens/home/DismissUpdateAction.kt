package com.selvovel.fitbnr.ui.screens.home

import com.selvovel.fitbnr.viewmodel.HomeViewModel

/** Dismisses the update prompt through HomeViewModel. */
internal class DismissUpdateAction(
    private val viewModel: HomeViewModel,
) : () -> Unit {
    /**
     * Holds only the view model, so one instance can serve every dismissal.
     */
    override fun invoke() {
        viewModel.dismissUpdate()
    }
}
