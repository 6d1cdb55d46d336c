/*
 * Wraps a HomeViewModel as a no-argument function that calls dismissUpdate on each invocation.
 */
package com.selvovel.fitbnr.ui.screens.main

import com.selvovel.fitbnr.viewmodel.HomeViewModel

private class HomeDismissUpdateReference(
    private val receiver: HomeViewModel
) : () -> Unit {
    override fun invoke() = receiver.dismissUpdate()
}
