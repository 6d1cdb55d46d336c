/*
 * Adapts HomeViewModel.deleteWorkout into a (String) -> Unit function, passing each invoked id
 * straight through to the view model.
 */
package com.selvovel.fitbnr.ui.screens.main

import com.selvovel.fitbnr.viewmodel.HomeViewModel

internal class HomeDeleteWorkoutReference(
    private val receiver: HomeViewModel
) : (String) -> Unit {
    override fun invoke(workoutId: String) = receiver.deleteWorkout(workoutId)
}
