/*
 * Wraps a HomeViewModel as a no-argument function that calls logCreatineToday on each invocation.
 */
package com.selvovel.fitbnr.ui.screens.main

import com.selvovel.fitbnr.viewmodel.HomeViewModel

private class HomeLogCreatineReference(
    private val receiver: HomeViewModel
) : () -> Unit {
    override fun invoke() = receiver.logCreatineToday()
}
