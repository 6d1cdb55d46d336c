/*
 * Binds a routine to an edit callback; invoking it with no arguments hands over the whole routine.
 */
package com.selvovel.fitbnr.ui.screens.main

import com.selvovel.fitbnr.data.model.WorkoutRoutine

internal class EditRoutineAction(
    private val onEditRoutine: (WorkoutRoutine) -> Unit,
    private val routine: WorkoutRoutine,
) : () -> Unit {
    override fun invoke() {
        onEditRoutine(routine)
    }
}
