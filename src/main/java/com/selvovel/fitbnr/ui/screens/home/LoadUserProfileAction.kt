package com.selvovel.fitbnr.ui.screens.home

import com.selvovel.fitbnr.viewmodel.HomeViewModel

/** Loads the user profile through HomeViewModel. */
internal class LoadUserProfileAction(
    private val viewModel: HomeViewModel,
) : () -> Unit {
    /**
     * Implements () -> Unit, so an instance can be passed wherever a plain callback is expected.
     */
    override fun invoke() {
        viewModel.loadUserProfile()
    }
}
