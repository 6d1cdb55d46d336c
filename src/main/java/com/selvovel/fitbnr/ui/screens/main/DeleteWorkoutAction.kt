/*
 * Zero-argument action that passes the captured log's id to the delete callback when invoked.
 */
package com.selvovel.fitbnr.ui.screens.main

import com.selvovel.fitbnr.data.model.WorkoutExerciseLog

internal class DeleteWorkoutAction(
    private val onDeleteWorkout: (String) -> Unit,
    private val ex: WorkoutExerciseLog
) : () -> Unit {
    override fun invoke() {
        onDeleteWorkout(ex.id)
    }
}
