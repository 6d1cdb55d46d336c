/*
 * Wraps a HomeViewModel as a no-argument function that calls its checkAppUpdates when invoked.
 */
package com.selvovel.fitbnr.ui.screens.main

import com.selvovel.fitbnr.viewmodel.HomeViewModel

private class HomeCheckAppUpdatesReference(
    private val receiver: HomeViewModel
) : () -> Unit {
    override fun invoke() = receiver.checkAppUpdates()
}
