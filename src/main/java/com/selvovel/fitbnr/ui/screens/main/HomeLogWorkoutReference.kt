/*
 * Adapts HomeViewModel.logWorkout into a (WorkoutExerciseLog) -> Unit function, and each
 * invocation forwards its log to the view model with no checks.
 */
package com.selvovel.fitbnr.ui.screens.main

import com.selvovel.fitbnr.data.model.WorkoutExerciseLog
import com.selvovel.fitbnr.viewmodel.HomeViewModel

internal class HomeLogWorkoutReference(
    private val receiver: HomeViewModel
) : (WorkoutExerciseLog) -> Unit {
    override fun invoke(workoutLog: WorkoutExerciseLog) = receiver.logWorkout(workoutLog)
}
