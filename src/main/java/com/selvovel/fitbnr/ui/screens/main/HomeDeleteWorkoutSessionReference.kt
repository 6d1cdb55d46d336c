/*
 * Adapts HomeViewModel.deleteWorkoutSession into a (String) -> Unit function, passing each invoked
 * session id straight to the view model.
 */
package com.selvovel.fitbnr.ui.screens.main

import com.selvovel.fitbnr.viewmodel.HomeViewModel

internal class HomeDeleteWorkoutSessionReference(
    private val receiver: HomeViewModel
) : (String) -> Unit {
    override fun invoke(sessionId: String) = receiver.deleteWorkoutSession(sessionId)
}
